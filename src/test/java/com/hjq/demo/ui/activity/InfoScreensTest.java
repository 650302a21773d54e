/*
 * Robolectric tests of two information screens: the image preview, which must load and show a
 * picture from a URL, and the agreement browser page, which must set its title and render HTML
 * that the test server returns. The first test builds a 40 x 30 PNG in memory with ImageIO and
 * PUTs it to the test server with OkHttp before it starts the preview, so the picture already
 * exists at the URL the activity is given.
 */
package com.hjq.demo.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;

import com.github.chrisbanes.photoview.PhotoView;
import com.hjq.demo.AppTestSupport;
import com.hjq.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends AppTestSupport {

    @Test
    public void imagePreviewShowsThePictureAtTheUrl() throws Exception {
        // A 40 x 30 image has a 4:3 width-to-height ratio, and the wait below checks that ratio
        // instead of exact pixel sizes, which scaling can change.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String url = server.baseUrl() + "equipment-lease/preview-test.png";
        // The upload has to finish before the activity starts; execute() runs synchronously, and
        // the response is closed to release the connection.
        new OkHttpClient().newCall(new Request.Builder().url(url)
                .put(RequestBody.create(png.toByteArray(), MediaType.get("image/png"))).build()).execute().close();

        ImagePreviewActivity.start(RuntimeEnvironment.getApplication(), url);
        try (ActivityController<ImagePreviewActivity> c = startedActivity(ImagePreviewActivity.class)) {
            View pager = c.get().findViewById(R.id.vp_image_preview);
            // Glide fits the 40 x 30 picture to the page, keeping its 4:3 shape.
            waitUntil("the picture", () -> {
                List<PhotoView> views = views(pager, PhotoView.class);
                // The pager may not have inflated a PhotoView yet, and a PhotoView may not have a
                // drawable yet; the wait treats both cases as not loaded.
                Drawable drawable = views.isEmpty() ? null : views.get(0).getDrawable();
                // Cross-multiplying keeps the check in integers: a drawable scaled to 400 x 300
                // gives 400 * 3 = 1200 and 300 * 4 = 1200, so it passes, while a square
                // placeholder fails.
                return drawable != null && drawable.getIntrinsicWidth() * 3 == drawable.getIntrinsicHeight() * 4;
            });
        }
    }

    @Test
    public void agreementPageShowsTheServersText() {
        // start is given type 1, and the assertions below expect that type to open the user
        // agreement.
        BrowserNewActivity.start(RuntimeEnvironment.getApplication(), 1);
        try (ActivityController<BrowserNewActivity> c = startedActivity(BrowserNewActivity.class)) {
            BrowserNewActivity activity = c.get();
            // The wait on the title comes before the WebView is read, so the check below runs only
            // after the page data has arrived.
            waitUntil("用户协议", () -> "用户协议".equals(String.valueOf(activity.getTitleBar().getTitle())));
            WebView webView = activity.findViewById(R.id.wv_browser_view);
            // Robolectric's WebView does not render, so the test reads the last HTML passed to
            // loadDataWithBaseURL and looks for the heading in it.
            assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h3>用户协议</h3>"));
        }
    }
}
