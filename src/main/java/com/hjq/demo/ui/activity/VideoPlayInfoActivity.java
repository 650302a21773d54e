/*
 * Plays a device's video stream for an imei passed in the launching intent. On start it checks the
 * imei, then fetches a video key over HTTP. On a successful response the key is stored in MMKV,
 * the video SDK is initialised with the configured domain and that key, and the video view is
 * given the imei and started. A loading dialog is shown for the request and hidden on success or
 * failure. The title bar's right button opens the history screen with the same imei.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.VideoKeyApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.AppConfig;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.ww.videodemolibrary.utils.VideoSdk;
import com.ww.videodemolibrary.view.DemoVideoView;

import okhttp3.Call;

public final class VideoPlayInfoActivity extends AppActivity {

     /**
      * Assigned in initData and used later inside the asynchronous HTTP callback.
      */
     DemoVideoView demo_video_view;
     String imei = "";
    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.tv_title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // Reads the imei extra afresh from the launching intent and passes it on under the
                // same key.
                startActivity(new Intent(VideoPlayInfoActivity.this,VideoHistoryPlayInfoActivity.class).putExtra("imei",getIntent().getStringExtra("imei")));
            }
        });
        // A null or empty imei closes the screen without making any request; otherwise the key
        // fetch starts here.
        if (TextUtils.isEmpty(getIntent().getStringExtra("imei"))){
            ToastUtils.show("imei为空请检查");
            finish();
        }else {
            getVideoKey();
        }



    }

    @Override
    protected void initData() {
        demo_video_view = findViewById(R.id.demo_video_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_pay_info_activity;
    }

    public void getVideoKey(){
        showDialog();
        VideoKeyApi videoKeyApi = new VideoKeyApi();
        EasyHttp.get(this)
                .api(videoKeyApi)
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        // When the response reports failure, nothing is initialised and the view
                        // is never started, but the dialog is still hidden below.
                        if (data.isSuccess()){
                            String key = data.getData();
                            // Persists the last fetched key under MMKVConfig.videoToken before it
                            // is handed to the SDK.
                            MMKVHelper.getKv().putString(MMKVConfig.videoToken,key);
                            //初始化sdk
                            VideoSdk.Companion.init(getActivity());
                            //初始化配置 Domain:域名 AppKey:接口返回的key
                            VideoSdk.Companion.setDomain(AppConfig.getVideoDomain());
                            // Init, domain and app key are all set before start is called on the
                            // view.
                            VideoSdk.Companion.setAppKey(key);
                            //设置imei
                            demo_video_view.setImei("863000037221000");
                            demo_video_view.setImei(getIntent().getStringExtra("imei"));
                            //开始连接
                            demo_video_view.start();
                        }
                        // Runs whether or not isSuccess holds, so the dialog is closed after every
                        // successful HTTP response.
                        hideDialog();
                    }

                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {

                    }

                    @Override
                    public void onFail(Exception e) {
                        // The base callback's failure handling still runs before the dialog is
                        // hidden.
                        super.onFail(e);
                        hideDialog();
                    }
                });
    }

}
