/*
 * Starts the video stub after the superclass has started the backend, because JUnit runs the
 * superclass's @BeforeClass first. Both URLs are therefore in system properties before the
 * Application is created. The test pumps the main looper for a settle period, prints the visible
 * text and renders the activity's decor into one bitmap. It then paints every showing dialog over
 * that bitmap, because dialogs have their own windows. The optional window step copies the bitmap
 * into a Swing frame and polls for a marker file.
 */
package com.hjq.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import stub.video.VideoServer;

/**
 * Starts the app under Robolectric: the replacement servers run in-process (the backend, and the
 * video platform with one demo device), the manifest's LAUNCHER activity is launched, the text on
 * screen (its dialogs included) is printed and the screen is written to target/launch/screen.png.
 * Surefire's default includes skip it (no Test suffix); scripts/launch.sh runs it:
 *
 * <pre>mvn -q test -Dtest=AppLauncher</pre>
 *
 * With -Dlaunch.window=true and a DISPLAY (Xvfb), it also shows the screen in a window until
 * target/launch/done exists or launch.holdSeconds pass.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppLauncher extends AppTestSupport {

    private static VideoServer video;

    /** The app reads the server settings when its Application starts, so they are set first (the backend's by AppTestSupport). */
    @BeforeClass
    public static void startVideo() {
        // Port 0 lets the system pick a free port, and baseUrl reports the port it chose.
        video = VideoServer.start("127.0.0.1", 0);
        video.addDevice("860000000000001", "前方", "车内");
        System.setProperty("app.video.url", video.baseUrl());
        System.out.println("[launch] backend " + server.baseUrl() + ", video platform " + video.baseUrl());
    }

    @AfterClass
    public static void stopVideo() {
        video.stop();
    }

    @Test
    public void launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Resolves the activity that the manifest marks MAIN and LAUNCHER, and gives null when
        // there is none.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest of " + pkg);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, and visible makes its window
        // visible so the decor view is laid out.
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        // let the screen's first requests come back
        long end = System.currentTimeMillis() + Long.getLong("launch.settleMillis", 1500);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("[launch] activity " + type.getName() + ", window " + root.getWidth() + "x" + root.getHeight() + " px");
        System.out.println("[launch] text on screen:");
        dump(root, "  ");
        // createBitmap rejects a zero size, so the decor must be laid out by this point.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Each showing dialog lives outside the activity's decor, so it is dumped and painted over
        // the screen separately.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("[launch] dialog:");
                View decor = dialog.getWindow().getDecorView();
                dump(decor, "  ");
                drawDialog(canvas, decor, dialog.getWindow().getAttributes().gravity);
            }
        }

        Path dir = Paths.get("target", "launch");
        Files.createDirectories(dir);
        File png = dir.resolve("screen.png").toFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launch] screen written to " + png);

        if (Boolean.getBoolean("launch.window")) {
            // RobolectricTestRunner sets java.awt.headless=true; undo it before AWT first reads it
            System.setProperty("java.awt.headless", "false");
            // Without a display AWT stays headless, and the method returns with only the PNG
            // written.
            if (GraphicsEnvironment.isHeadless()) {
                System.out.println("[launch] no window: headless (DISPLAY=" + System.getenv("DISPLAY") + ")");
                return;
            }
            showWindow(bitmap, String.valueOf(activity.getTitle()), dir, Integer.getInteger("launch.holdSeconds", 60));
        }
    }

    /** Dims the screen and draws the dialog's window over it where its gravity puts it. */
    private static void drawDialog(Canvas canvas, View decor, int gravity) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // A dialog window that was never laid out has width 0. Measuring it with AT_MOST the
        // screen size lets it wrap its content before it is placed at the origin.
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        }
        // The vertical gravity picks the top: TOP gives 0, BOTTOM sits flush with the bottom, and
        // anything else is centred. For a height of 960 and a 400 px dialog, centred gives 280.
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int top = vertical == Gravity.TOP ? 0
                : vertical == Gravity.BOTTOM ? height - decor.getHeight() : (height - decor.getHeight()) / 2;
        canvas.drawColor(0x99000000);
        canvas.save();
        // The dialog is always centred horizontally whatever its gravity; a 500 px dialog on a 540
        // px screen starts at 20.
        canvas.translate((width - decor.getWidth()) / 2f, top);
        decor.draw(canvas);
        canvas.restore();
    }

    /**
     * Walks the tree depth-first in child order, and skips a view that is not shown together with
     * its whole subtree. The indent never grows, so the output is a flat list.
     */
    private static void dump(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + idName(view) + ": \"" + text + "\"");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent);
            }
        }
    }

    /**
     * Views without an id give an empty string. An id with no resource entry makes the lookup
     * throw, and is printed in hex instead.
     */
    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "#0x" + Integer.toHexString(view.getId());
        }
    }

    /**
     * Copies the bitmap's ARGB pixels into an AWT image and shows it in a frame at the top-left.
     * It then writes a window-ready marker and keeps the frame open until the done file appears or
     * the hold time ends.
     */
    private static void showWindow(Bitmap bitmap, String title, Path dir, int holdSeconds) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // At the configured 360 x 640 dp and hdpi scale of 1.5, a full 540 x 960 px window needs
        // 518,400 ints.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new JFrame(title);
            frame[0].add(new JLabel(new ImageIcon(image)));
            frame[0].pack();
            frame[0].setLocation(0, 0);
            frame[0].setVisible(true);
        });
        Thread.sleep(500);
        Files.writeString(dir.resolve("window-ready"), "ready\n");
        System.out.println("[launch] window shown on DISPLAY " + System.getenv("DISPLAY"));
        Path done = dir.resolve("done");
        // Polls ten times a second, so the default 60 seconds allows up to 600 checks.
        for (int i = 0; i < holdSeconds * 10 && !Files.exists(done); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> frame[0].dispose());
    }
}
