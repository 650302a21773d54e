/*
 * Fetches an agreement's title and HTML from the server by type and shows them in the title bar
 * and a WebView. start() passes the type as an extra. initData builds an AgreeApi with that type
 * and requests it through EasyHttp, with this activity given to the callback. A failed answer or
 * missing data is toasted and the page stays blank.
 */
package com.hjq.demo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.AgreeApi;
import com.hjq.demo.http.model.HttpData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

/**
 *    desc   : 协议页: type 1 the user agreement, type 2 the privacy policy, as the server gives them.
 */
public final class BrowserNewActivity extends AppActivity {

    private static final String INTENT_KEY_IN_TYPE = "type";

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, BrowserNewActivity.class);
        intent.putExtra(INTENT_KEY_IN_TYPE, type);
        // A context that is not an activity has no task to start into, so the activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.browser_new_activity;
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.wv_browser_view);
    }

    @Override
    protected void initData() {
        AgreeApi api = new AgreeApi();
        // Without the extra, the type is 1, the user agreement.
        api.type = getIntent().getIntExtra(INTENT_KEY_IN_TYPE, 1);
        EasyHttp.get(this)
                .api(api)
                .request(new HttpCallback<HttpData<Agreement>>(this) {

                    @Override
                    public void onSucceed(HttpData<Agreement> data) {
                        // Checks both the envelope's code and its data, since a 200 answer may
                        // still have no agreement in it.
                        if (!data.isSuccess() || data.getData() == null) {
                            toast(data.getMessage());
                            return;
                        }
                        getTitleBar().setTitle(data.getData().title);
                        // The content is HTML text, not a URL. With a null base URL, relative
                        // links in it have nothing to resolve against.
                        mWebView.loadDataWithBaseURL(null, data.getData().content, "text/html", "utf-8", null);
                    }
                });
    }

    /** What {@link AgreeApi} answers: the title and the HTML text of the agreement. */
    private static final class Agreement {
        String title;
        String content;
    }
}
