package com.hjq.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.http.api.AddDeviceApi;
import com.hjq.demo.http.api.PhoneMsgLoginApi;
import com.hjq.demo.http.api.SendMsgApi;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.backend.BackendServer;

/**
 * Base of the app's Robolectric tests: the replacement backend runs in-process on a free port for
 * each test class, and the app's setting points at it (AppApplication reads it when each test's
 * application starts).
 */
public abstract class AppTestSupport {

    protected static BackendServer server;

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Gson GSON = new Gson();

    @BeforeClass
    public static void startBackend() {
        // Port 0 gives each test class its own free port, so classes never clash on a fixed one.
        server = BackendServer.start("127.0.0.1", 0);
        // Set before any test's application starts, since AppApplication reads it at start.
        System.setProperty("app.server.url", server.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        // Cleared so that a later class never sees a server that has stopped.
        System.clearProperty("app.server.url");
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idle first, so callbacks that are already posted run before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The sleep lets background threads such as HTTP calls make progress between
                // checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent of the screen the app asked to start last, which must be of that class. */
    protected static Intent nextStarted(Class<? extends Activity> type) {
        // Taking the intent removes it, so each start can be checked only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + type.getSimpleName() + ", got " + intent);
        }
        return intent;
    }

    /** The screen the app asked to start last, created and shown as Android would. */
    protected static <A extends Activity> ActivityController<A> startedActivity(Class<A> type) {
        return Robolectric.buildActivity(type, nextStarted(type)).setup();
    }

    /** Logs the user of that number in by the SMS code the server sent, as the login screen does. */
    protected static void login(String mobile) {
        SendMsgApi send = new SendMsgApi();
        send.mobile = mobile;
        post(send);
        PhoneMsgLoginApi login = new PhoneMsgLoginApi();
        login.mobile = mobile;
        // No SMS goes out; the code is read back from the in-process server.
        login.msg_code = server.smsCode(mobile);
        // The token goes where the app keeps it, then the client is rebuilt so that the app's own
        // requests carry it.
        MMKVHelper.getKv().putString(MMKVConfig.token, post(login).get("data").getAsString());
        AppApplication.getInstance().rebuildOKhttp();
    }

    /** A device of the logged-in user, of the server's first catalog entries, that passed its audit; returns its id. */
    protected static String device(String name) {
        AddDeviceApi device = new AddDeviceApi();
        device.name = name;
        device.equ_type_id = "11";
        device.equ_brand_id = "1101";
        device.equ_spec_id = "11001";
        // An audit delay of 0 lets the device pass at once; finally clears it so other tests keep
        // the server's default delay.
        System.setProperty("backend.auditDelaySeconds", "0");
        try {
            return post(device).get("data").getAsString();
        } finally {
            System.clearProperty("backend.auditDelaySeconds");
        }
    }

    /** Sends the Api's fields as the app's HTTP layer does and returns the answer's envelope. */
    protected static JsonObject post(IRequestApi api) {
        // Gson writes the Api's fields as the JSON body, and the path is the Api's getApi().
        return send(api, new Request.Builder().url(server.baseUrl() + api.getApi())
                .post(RequestBody.create(GSON.toJson(api), MediaType.get("application/json; charset=utf-8"))));
    }

    /** GETs the Api's path (for Apis whose parameters are in their path) and returns the envelope. */
    protected static JsonObject get(IRequestApi api) {
        return send(api, new Request.Builder().url(server.baseUrl() + api.getApi()));
    }

    private static JsonObject send(IRequestApi api, Request.Builder request) {
        JsonObject answer = GSON.fromJson(new String(call(request), StandardCharsets.UTF_8), JsonObject.class);
        // The envelope's own code must be 200 as well as the HTTP status, or the test fails with
        // the whole answer.
        if (answer.get("code").getAsInt() != 200) {
            throw new AssertionError(api.getApi() + ": " + answer);
        }
        return answer;
    }

    /** GETs the URL (a picture the server stores) with the stored login and returns its bytes. */
    protected static byte[] fetch(String url) {
        return call(new Request.Builder().url(url));
    }

    /** Sends the request with the stored login; fails unless it answers 200. */
    private static byte[] call(Request.Builder request) {
        // Before login the token header is sent empty.
        request.header("token", MMKVHelper.getKv().getString(MMKVConfig.token, ""));
        try (Response response = HTTP.newCall(request.build()).execute()) {
            // Any status other than 200 fails the test, so a redirect or an error page is never
            // parsed.
            if (response.code() != 200) {
                throw new AssertionError(response.request().url() + ": HTTP " + response.code());
            }
            return response.body().bytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The view under root that shows exactly that text, or null. */
    protected static TextView withText(View root, String text) {
        // The match is exact and case-sensitive; the search is depth first and the first hit wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The views of that type under root, root included, in layout order. */
    protected static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        // Root comes first, then each child's subtree in order, which is preorder.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The text of the TextView of that id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The number of items the list shows (a BaseQuickAdapter's data, without its empty view), or -1 before it has an adapter. */
    protected static int rows(RecyclerView list) {
        // A BaseQuickAdapter's item count includes its empty view and any headers, so its data
        // size is used instead.
        return list.getAdapter() == null ? -1 : list.getAdapter() instanceof BaseQuickAdapter
                ? ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() : list.getAdapter().getItemCount();
    }

    /**
     * Loads more once while no server answers, then again with the server back, and waits until
     * the list shows that many rows: a failed page is asked for again.
     */
    protected static void loadMoreAfterAFailure(Runnable loadMore, RecyclerView list, int rows) {
        // Reset first so a toast from earlier never counts as this failure.
        ShadowToast.reset();
        // Nothing listens on port 1, so the request fails at once with a refused connection.
        EasyConfig.setServer("http://127.0.0.1:1/");
        try {
            loadMore.run();
            waitUntil("the failure", () -> ShadowToast.shownToastCount() > 0);
        } finally {
            // Restored in finally so that a timeout never leaves the app pointed at the dead
            // address.
            EasyConfig.setServer(server.baseUrl());
        }
        // The second load must ask for the page that failed, or the row count never reaches rows.
        loadMore.run();
        waitUntil("the page that failed", () -> rows(list) == rows);
    }

    /** The row at that position, once the list is laid out on a 720 x 1280 screen. */
    protected static View row(RecyclerView list, int position) {
        // Without measure and layout there are no view holders; a position beyond the 1280 px laid
        // out has none either.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the picture menu of a view, takes the camera (0) or the album (1) and picks a picture. */
    protected static void photo(Activity screen, int view, int item) throws InterruptedException {
        // PictureSelector ignores an open within 800 ms of the one before
        Thread.sleep(800);
        screen.findViewById(view).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_menu_list)).getChildAt(item).performClick();
        String opened = shadowOf(screen).peekNextStartedActivityForResult().intent.getComponent().getClassName();
        // The opened screen must be the camera exactly when item 0 was chosen.
        assertEquals(opened, item == 0, opened.contains("Camera"));
        // peek leaves the start in place, so pickPicture can still take it.
        pickPicture(screen);
    }

    /**
     * Answers the PictureSelector screen (gallery or camera) that the screen opened last with a
     * small PNG file, in the form PictureSelector hands back a pick; returns that file.
     */
    protected static File pickPicture(Activity screen) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        if (request == null || !request.intent.getComponent().getClassName().startsWith("com.luck.picture.lib.")) {
            throw new AssertionError("expected PictureSelector to open, got " + (request == null ? null : request.intent));
        }
        // nanoTime keeps the names distinct, so repeated picks never overwrite one another.
        File png = new File(screen.getCacheDir(), "picked-" + System.nanoTime() + ".png");
        try {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        media.setRealPath(png.getPath());
        media.setMimeType("image/png");
        // Delivers onActivityResult to the screen with the pick in the form PictureSelector reads
        // back.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        return png;
    }
}
