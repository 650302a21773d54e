/*
 * Computes MD5 digests as lowercase hex strings, either for the UTF-8 bytes of a string or for the
 * contents of a file. Both methods catch any exception, print it and return null. Each digest is
 * 16 bytes and every byte is written as two hex digits, so a successful result is always 32
 * characters long.
 */
package com.ww.videolibrary;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class MD5Util {
    /**
     * 计算字符串的md5值
     *
     * @param encryptString 需要加密的字符串
     * @return md5字符串，出错时为null
     */
    public static String md5(String encryptString) {
        // A null input throws inside this try and is caught, so the method returns null rather
        // than propagating the exception.
        try {//创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder  processBuilder = new StringBuilder();
            //计算后获得字节数组
            byte[] bytes = md.digest(encryptString.getBytes("utf-8"));
            //把数组每一字节换成16进制连成md5字符串
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);  //把一个整型的数字转换成16进制的字符串,注意&0xff
                if (temp.length() == 1) {
                    //得到一位的进行补0操作
                    processBuilder.append("0");
                }
                processBuilder.append(temp);
            }
            return processBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null if the file cannot be opened or read, for example when the path does not exist.
     */
    public static String encodeFile(String filrPath){
        String value = null;
        try {
            File file = new File(filrPath);
            MessageDigest digest = MessageDigest.getInstance("md5");
            // The file is read in 1024-byte chunks, so large files are never held in memory whole.
            // The stream is closed by try-with-resources before the digest is finished.
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);//把读到的内容更新给digest
                }
            }
            byte[] data = digest.digest();
            //下面就开始把字节数组转为16进制的数
            StringBuffer sb = new StringBuffer();
            for (byte b : data) {
                //字节为负数时直接提升为整型会得到负数，所以要&0xff
                int residual = b & 0xff;
                String hexString = Integer.toHexString(residual);
                if (hexString.length() == 1) {
                    sb.append("0");
                }
                sb.append(hexString);
            }
            value = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
