package com.hjq.demo.other;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.core.util.Consumer;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.http.bean.RspOssBean;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 上传帮助类
 */
public class UploadHelper {

    /**
     * Builds a new client on every call from the STS credentials cached in MMKV, so refreshed
     * tokens take effect on the next upload; missing keys fall back to empty strings and the
     * failure only surfaces when a request is sent.
     */
    private static OSS getOSSClient() {
        String accessKeyId = MMKVHelper.getKv().getString(MMKVConfig.osskeyId, ""); // 您从STS服务获取的临时accessKeyId
        String accessKeySecret = MMKVHelper.getKv().getString(MMKVConfig.osskeySecret, "");// 您从STS服务获取的临时accessKeySecret;
        String endpoint = MMKVHelper.getKv().getString(MMKVConfig.osskeyEndpoint, ""); // 访问的域名，例如http://oss-cn-hangzhou.aliyuncs.com
        String stsToken = MMKVHelper.getKv().getString(MMKVConfig.ossStsToken, "");   // 您从STS服务获取的临时token
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId,accessKeySecret ,stsToken);
        ClientConfiguration conf = new ClientConfiguration();
        return new OSSClient(AppApplication.getInstance(), endpoint, credentialProvider, conf);
    }

    /** Keeps the credentials, endpoint and bucket of an OssGetApi answer where getOSSClient reads them. */
    public static void saveOssConfig(RspOssBean ossBean) {
        RspOssBean.Credentials credentials = ossBean.assumeRoleResponse.credentials;
        MMKVHelper.getKv().putString(MMKVConfig.osskeyId, credentials.accessKeyId);
        MMKVHelper.getKv().putString(MMKVConfig.osskeySecret, credentials.accessKeySecret);
        MMKVHelper.getKv().putString(MMKVConfig.ossStsToken, credentials.securityToken);
        MMKVHelper.getKv().putString(MMKVConfig.osskeyEndpoint, ossBean.region);
        MMKVHelper.getKv().putString(MMKVConfig.osskeyBucketName, ossBean.bucket);
    }

    /**
     * 文件上传(同步)
     *
     * @param objectKey
     * @return 上传成功返回objectKey，失败返回null
     */
    private static String upload(String objectKey,String uploadFilePath) {
        String bucketName = MMKVHelper.getKv().getString(MMKVConfig.osskeyBucketName, "");
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);
        try {
            OSS ossClient = getOSSClient();
            ossClient.putObject(put);
            // The presigned URL is only printed; callers receive the object key, not the URL.
            String url = ossClient.presignPublicObjectURL(bucketName, objectKey);
            System.out.printf("url---->"+url);
            System.out.printf("objectKey---->"+objectKey);
            return objectKey;
        } catch (Exception e) {
            // Any failure, including network or service errors from putObject, is swallowed here
            // and reported to the caller as a null return.
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 图片上传
     *
     * @param uploadFilePath 上传文件路径
     * @return 返回上传到OSS后的objectKey值
     */
    public static String uploadImage(String uploadFilePath) {
        return upload(getObjectImageKey(uploadFilePath),uploadFilePath);
    }

    /**
     * 图片上传(异步): runs uploadImage on a thread of its own and hands its object key, or null
     * on a failure, to then on the activity's UI thread.
     */
    public static void uploadImage(Activity activity, String uploadFilePath, Consumer<String> then) {
        new Thread(() -> {
            String objectKey = uploadImage(uploadFilePath);
            activity.runOnUiThread(() -> then.accept(objectKey));
        }).start();
    }

    /**
     * 多图上传(异步): uploads the pictures in turn on a thread of its own and hands each object
     * key, or null on a failure, with its position to then on the activity's UI thread. The first
     * failure stops the loop, so later pictures are not tried; done runs on the UI thread last.
     */
    public static void uploadImages(Activity activity, List<LocalMedia> medias, IndexedCallBack then, Runnable done) {
        new Thread(() -> {
            for (int i = 0; i < medias.size(); i++) {
                String objectKey = uploadImage(medias.get(i).getRealPath());
                int index = i;
                activity.runOnUiThread(() -> then.onUploaded(index, objectKey));
                if (TextUtils.isEmpty(objectKey)) {
                    break;
                }
            }
            activity.runOnUiThread(done);
        }).start();
    }

    /**
     * 图片上传(异步)new，成功时回调图片地址
     *
     * @param uploadFilePath 上传文件路径
     */
    public static void uploadImageNew(Context context,String uploadFilePath,ICallBack iCallBack) {
        // The key ignores the file path and is a timestamp plus six random digits, e.g.
        // "20240101120000" + "482913"; two uploads in the same second can still collide if the
        // digits match.
        String objectKey = getObjectImageKey("");
        OSS oss = getOSSClient();
        String bucketName = MMKVHelper.getKv().getString(MMKVConfig.osskeyBucketName, "");
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);
        // Callbacks run on the SDK's worker thread, so iCallBack must switch to the main thread
        // before touching views.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (null != iCallBack) {
                    // The URL is computed only when a callback exists, so a null iCallBack means
                    // the upload completes silently.
                    String url = oss.presignPublicObjectURL(bucketName,objectKey);
                    iCallBack.onSuccess(url);
                    System.out.printf("url--->"+url);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Both client and service errors collapse into one fixed message; the exception
                // details are dropped.
                if (null != iCallBack) iCallBack.onError("上传图片异常");
            }
        });
    }




    /**
     * 头像上传
     *
     * @param uploadFilePath
     * @return
     */
    public static String uploadPortrait(String uploadFilePath) {
        return upload(getObjectPortraitKey(uploadFilePath),uploadFilePath);
    }

    /**
     * 音频上传
     *
     * @param uploadFilePath
     * @return
     */
    public static String uploadAudio(String uploadFilePath) {
        return upload(getObjectAudioKey(uploadFilePath),uploadFilePath);
    }

    /**
     * @return yyyyMM
     */
    private static String getDateString() {
        return DateFormat.format("yyyyMM", new Date()).toString();
    }

    /**
     * The file argument is unused, so every image key is unique per call rather than derived from
     * content.
     */
    private static String getObjectImageKey(String file){
        // No folder prefix or extension is added, unlike the portrait and audio keys.
        return getFormatTime() + getRandomDigits(6);
    }
    /**
     * 生成指定位数的随机数字串
     */
    public static String getRandomDigits(int length) {
        //定义用于储存生成的数字串
        String digits = "";

        //定义随机数生成工具类的对象
        Random random = new Random();

        //使用循环来获取若干随机数
        for (int i = 0; i < length; i++) {
            //使用随机数对象的nextInt()方法来产生随机数
            digits += random.nextInt(10);
        }
        return digits;
    }

    /**
     * 获取时间的方法
     */
    public static String getFormatTime() {
        //创建Date对象
        Date date = new Date();
        //创建SimpleDataFormat对象，并传入指定的参数
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        //调用format()方法，设置格式化时间
        return dataFormat.format(date);
    }

    /**
     * 生成头像的ObjectKey
     *
     * @param uploadFilePath
     * @return
     */
    private static String getObjectPortraitKey(String uploadFilePath) {
        // Portrait and audio keys are content-addressed by MD5, so uploading the same file twice
        // in one month reuses the same key and overwrites the earlier object.
        String md5 = HashUtil.getMD5String(new File(uploadFilePath));
        // For example, "portrait/202401/<md5>.jpg"; the month folder comes from getDateString.
        return String.format("portrait/%s/%s.jpg", getDateString(), md5);
    }

    /**
     * 生成音频的ObjectKey
     *
     * @param uploadFilePath
     * @return
     */
    private static String getObjectAudioKey(String uploadFilePath) {
        String md5 = HashUtil.getMD5String(new File(uploadFilePath));
        // The extension is always ".mp3" regardless of the actual file type.
        return String.format("audio/%s/%s.mp3", getDateString(), md5);
    }

    /**
     * Result of an asynchronous upload: onSuccess gets the public URL, onError gets a user-facing
     * message.
     */
    public interface ICallBack {
        void onSuccess(String url);

        void onError(String message);
    }

    /** Result of one picture of uploadImages: its position in the list and its object key. */
    public interface IndexedCallBack {
        void onUploaded(int index, String objectKey);
    }


}
