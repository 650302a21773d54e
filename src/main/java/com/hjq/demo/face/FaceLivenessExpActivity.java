/*
 * Runs the SDK's action liveness capture and turns a successful result into a saved photo. On
 * success, the highest-scoring original image is decoded, scaled to 97 dp square and written as a
 * JPEG under the SD card path. Its path is then posted on EventBus with message "1" before this
 * screen closes, and FaceHomeActivity closes on that message. On timeout a dialog that cannot be
 * cancelled pauses the activity, and its two buttons either resume it or leave without posting
 * anything.
 */
package com.hjq.demo.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.baidu.idl.face.platform.utils.DensityUtils;
import com.blankj.utilcode.util.SDCardUtils;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.face.widget.TimeoutDialog;
import com.hjq.demo.http.bean.MessageWrap;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.tools.DateUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 活体检测采集界面
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity implements
        TimeoutDialog.OnTimeoutDialogClickListener {

    /**
     * Created anew on each timeout in showMessageDialog; both button handlers null-check it.
     */
    private TimeoutDialog mTimeoutDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.addDestroyActivity(this, "FaceLivenessExpActivity");
    }

    /**
     * 结束本次采集结果的回调函数
     *
     * @param status          采集状态返回码
     * @param message         提示信息
     * @param base64ImageCrop 抠图后的图片集合
     * @param base64ImageSrc  原始图片集合
     * @param currentLiveness 当前活体动作
     */
    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String,
            ImageInfo> base64ImageCrop, HashMap<String, ImageInfo> base64ImageSrc,
                                     int currentLiveness) {
        // Super runs first. Only an OK status with mIsCompletion set leads to saving, a timeout
        // leads to the dialog, and every other status gets no further handling here.
        super.onLivenessCompletion(status, message, base64ImageCrop, base64ImageSrc,
                currentLiveness);
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            getBestImage(base64ImageCrop, base64ImageSrc);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // 超时
            if (mViewBg != null) {
                // The background view is shown behind the dialog and hidden again in onRecollect.
                mViewBg.setVisibility(View.VISIBLE);
            }
            showMessageDialog();
        }
    }

    /**
     * 转换图片数据格式
     *
     * @param base64 图片数据
     * @return 图片对象
     */
    private Bitmap base64ToBitmap(String base64) {
        // NO_WRAP decoding expects base64 without line breaks; BitmapFactory returns null when the
        // bytes are not a decodable image.
        byte[] bytes = Base64Utils.decode(base64, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 获取照片
     */
    private void getBestImage(HashMap<String, ImageInfo> base64ImageCrop,
                              HashMap<String, ImageInfo> base64ImageSrc) {
        // Stays null when the original-image map is null or empty; the method then caches null,
        // returns at the isEmpty check, and the screen stays open.
        String strBestImage = null;
        if (base64ImageCrop != null && base64ImageCrop.size() > 0) {
            // 按照质量score降序排序
            List<Map.Entry<String, ImageInfo>> list1 = new ArrayList<Map.Entry<String,
                    ImageInfo>>(base64ImageCrop.entrySet());
            // Reads the third underscore-separated part of each key as a float and compares the
            // second entry's value with the first's, giving descending order. A key with fewer
            // than three parts or a non-numeric third part throws.
            Collections.sort(list1, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> map1,
                                   Map.Entry<String, ImageInfo> map2) {
                    String key1 = map1.getKey();
                    String quality1 = key1.split("_")[2];

                    String key2 = map2.getKey();
                    String quality2 = key2.split("_")[2];
                    return Float.valueOf(quality2).compareTo(Float.valueOf(quality1));
                }
            });
        }
        if (base64ImageSrc != null && base64ImageSrc.size() > 0) {
            // 按照质量score降序排序
            List<Map.Entry<String, ImageInfo>> list2 = new ArrayList<Map.Entry<String,
                    ImageInfo>>(base64ImageSrc.entrySet());
            Collections.sort(list2, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> map1,
                                   Map.Entry<String, ImageInfo> map2) {
                    String key1 = map1.getKey();
                    String quality1 = key1.split("_")[2];

                    String key2 = map2.getKey();
                    String quality2 = key2.split("_")[2];
                    return Float.valueOf(quality2).compareTo(Float.valueOf(quality1));
                }
            });
            // For keys whose third parts are 0.93 and 0.71, 0.93 sorts first and becomes the best
            // image taken from the original-image map.
            Map.Entry<String, ImageInfo> bestImage = list2.get(0);
            ImageInfo value = bestImage.getValue();
            strBestImage = value.getBase64();

        }
        // 缓存最佳图片
        IntentUtils.getInstance().setBitmap(strBestImage);
        // An empty or null image stops here, before any file or message is written, so both this
        // screen and FaceHomeActivity stay open.
        if (TextUtils.isEmpty(strBestImage)) {
            return;
        }
        // 缩放后保存到文件
        Bitmap bestBitmap = base64ToBitmap(strBestImage);
        // Both sides are 97 dp converted to pixels for this device, about 291 px at a density of
        // 3.
        Bitmap scaledBitmap = FaceSDKManager.getInstance().scaleImage(bestBitmap, DensityUtils.dip2px(getApplicationContext()
                , 97), DensityUtils.dip2px(getApplicationContext(), 97));
        // The .jpg suffix matches the JPEG format that saveFile writes.
        String filename = DateUtils.getCreateFileName() + ".jpg";
        // A picture that could not be written is not passed on as a capture: the screen closes
        // without the message, as on return, and FaceHomeActivity stays open.
        if (saveFile(scaledBitmap, SDCardUtils.getSDCardPathByEnvironment(), filename) == null) {
            ToastUtils.show("图片保存失败");
            finish();
            return;
        }
        MessageWrap messageWrap = new MessageWrap();

        // Carries the full path, the same directory and name saveFile wrote to; message "1" is
        // what FaceHomeActivity.onGetMessage checks before closing itself.
        messageWrap.setT(SDCardUtils.getSDCardPathByEnvironment() + File.separator + filename);
        messageWrap.message = "1";
        // Posted before finish, while FaceHomeActivity is still registered, so it receives the
        // message on the main thread.
        EventBus.getDefault().post(messageWrap);
        // 执行finish
        finish();
    }

    /**
     * 图片保存处理函数
     *
     * @param bitmap   图片数据
     * @param savePath 图片保存路径
     * @param saveName 图片文件名
     * @return 保存的文件，写入失败时为 null
     */
    private File saveFile(Bitmap bitmap, String savePath, String saveName) {
        File storageDirectory = new File(savePath);
        if (!storageDirectory.exists()) {
            // mkdir creates only the last directory level; if it fails, opening the stream throws
            // FileNotFoundException and the method returns null.
            storageDirectory.mkdir();
        }
        File file = new File(savePath, saveName);
        // The stream is closed whatever happens.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            // JPEG at quality 80. Write errors are printed and give null, so no path of a missing
            // or partial file is returned.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)) {
                return null;
            }
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }


    /**
     * 以下为提示框
     */

    /**
     * 显示超时对话框
     */
    private void showMessageDialog() {
        // A new dialog is built for each timeout. Back and outside touches cannot dismiss it, so
        // only onRecollect or onReturn closes it.
        mTimeoutDialog = new TimeoutDialog(this);
        mTimeoutDialog.setDialogListener(this);
        mTimeoutDialog.setCanceledOnTouchOutside(false);
        mTimeoutDialog.setCancelable(false);
        mTimeoutDialog.show();
        // onPause is called directly while the dialog is up; onRecollect reverses it with a direct
        // onResume.
        onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 确认按钮事件
     */
    @Override
    public void onRecollect() {
        // Undoes showMessageDialog step by step: the dialog is dismissed, the background is
        // hidden, then onResume runs.
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        onResume();
    }

    /**
     * 取消按钮事件
     */
    @Override
    public void onReturn() {
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        // Leaves without posting a MessageWrap, so FaceHomeActivity stays open for another
        // attempt.
        finish();
    }
}
