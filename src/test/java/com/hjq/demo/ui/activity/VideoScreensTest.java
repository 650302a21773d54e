/*
 * Drives the live and replay video screens under Robolectric against one local VideoServer that is
 * started once for the class and whose base URL is handed over in the app.video.url system
 * property. Each test logs in, opens a screen for one device, taps channels, listen, talk,
 * enlarge, full screen or replay controls, then polls until both the server's recorded operations
 * and the views show the expected result. Helpers read the newest recorded operation, wait for an
 * operation type, and set times through the range dialogs. All tests share the server and its
 * device registry, so the test that changes a device's channels puts them back in a finally block.
 */
package com.hjq.demo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.AppTestSupport;
import com.hjq.demo.R;
import com.ixbevel.utilslibrary.MyBaseQuickAdapter;
import com.ww.videodemolibrary.view.DemoVideoView;
import com.ww.videolibrary.activity.VideoFullScreenActivity;
import com.ww.videolibrary.interfaces.VideoLoadingInterface;
import com.ww.videolibrary.interfaces.VideoRecordStatusInterface;
import com.ww.videolibrary.utils.OperateReplayView;
import com.ww.videolibrary.view.VideoPlayView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import stub.video.VideoServer;

/**
 * The shadow applies to every SurfaceView these screens create, so each one gets its
 * surfaceCreated callbacks when it is attached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoScreensTest.CreatedSurfaceView.class)
public class VideoScreensTest extends AppTestSupport {

    /**
     * The device id is registered on the server in startVideo and passed to the screens as the
     * "imei" extra.
     */
    private static final String IMEI = "860000000000001";
    /**
     * Shared by every test: it is started in startVideo and stopped in stopVideo.
     */
    private static VideoServer video;

    /** A SurfaceView whose surface is created when it is attached, as on a device. */
    @Implements(SurfaceView.class)
    public static class CreatedSurfaceView extends ShadowSurfaceView {
        @Implementation
        @Override
        protected void onAttachedToWindow() {
            // Every callback registered before attach is told the surface exists, through the same
            // fake holder.
            for (SurfaceHolder.Callback callback : getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(getFakeSurfaceHolder());
            }
        }
    }

    @BeforeClass
    public static void startVideo() {
        // Port 0 lets the server take any free port, and baseUrl then reports the actual one.
        video = VideoServer.start("127.0.0.1", 0);
        // Registers two channels in this order, so the live list shows 前方 as item 0 and 车内 as item
        // 1.
        video.addDevice(IMEI, "前方", "车内");
        System.setProperty("app.video.url", video.baseUrl());
    }

    @AfterClass
    public static void stopVideo() {
        video.stop();
        // Cleared so the URL does not reach other test classes that run in the same JVM.
        System.clearProperty("app.video.url");
    }

    /**
     * Logs in with a fixed number through AppTestSupport, then sets up the screen and makes it
     * visible so the RecyclerView lays out children that getChildAt can return.
     */
    private static ActivityController<VideoPlayInfoActivity> openVideo(String imei) {
        login("13800000007");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayInfoActivity.class).putExtra("imei", imei);
        return Robolectric.buildActivity(VideoPlayInfoActivity.class, intent).setup().visible();
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been recorded yet, so callers check for an
     * empty list first, as waitForOperation does.
     */
    private static Map<String, String> lastOperation() {
        List<Map<String, String>> operations = video.operations();
        return operations.get(operations.size() - 1);
    }

    private static void waitForOperation(String type) {
        // Only the newest operation counts, so an older operation of the same type cannot satisfy
        // the wait.
        waitUntil(type, () -> !video.operations().isEmpty() && type.equals(lastOperation().get("operatorType")));
    }

    private static boolean playing(View item) {
        return ((VideoPlayView) item.findViewById(R.id.video_view)).videoIsShowing();
    }

    /**
     * Walks one live session in order: channel list, play, listen and talk toggles, enlarge, then
     * full screen.
     */
    @Test
    public void liveVideoListsChannelsPlaysAndSwitchesListenTalkLayoutAndFullScreen() {
        try (ActivityController<VideoPlayInfoActivity> c = openVideo(IMEI)) {
            RecyclerView list = c.get().findViewById(R.id.recyclerview);
            waitUntil("the channels", () -> list.getChildCount() == 2);
            assertEquals("车内", ((TextView) list.getChildAt(1).findViewById(R.id.tv_channel_name)).getText().toString());

            View item = list.getChildAt(0);
            item.findViewById(R.id.iv_play).performClick();
            waitUntil("frames", () -> playing(item) && item.findViewById(R.id.by_full_screen).getVisibility() == View.VISIBLE);
            // Playing item 0 sends channel "1", so channels are numbered from 1 on the wire.
            assertEquals("1", lastOperation().get("channel"));

            TextView voice = c.get().findViewById(R.id.tv_voice_status);
            TextView talk = c.get().findViewById(R.id.tv_record_status);
            // Each row pairs an operation type with the label text expected after it; every close
            // follows its open, so each click toggles the state just set.
            String[][] steps = {{"audio.open", "监听已开启"}, {"audio.close", "监听已关闭"},
                    {"voice.open", "对讲已开启"}, {"voice.close", "对讲已关闭"}};
            for (String[] step : steps) {
                // Rows starting with "audio" drive the listen label, and the other rows drive the
                // talk label.
                TextView status = step[0].startsWith("audio") ? voice : talk;
                ((View) status.getParent()).performClick();
                waitForOperation(step[0]);
                waitUntil(step[1], () -> step[1].contentEquals(status.getText()));
                // Selected exactly after an open step: true for audio.open and voice.open, false
                // for the two closes.
                assertEquals(step[0].endsWith("open"), status.isSelected());
            }

            item.findViewById(R.id.tv_enlarge).performClick();
            // Advances the main looper by 600 ms of virtual time so delayed work after the enlarge
            // click runs before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(!(list.getLayoutManager() instanceof GridLayoutManager));
            // Position 0 is looked up again because the layout change may bind the item to a
            // different view.
            View enlarged = list.getLayoutManager().findViewByPosition(0);
            waitUntil("the enlarged channel playing", () -> playing(enlarged));
            assertEquals("缩小", ((TextView) enlarged.findViewById(R.id.tv_enlarge)).getText().toString());

            enlarged.findViewById(R.id.by_full_screen).performClick();
            // startedActivity builds the activity that the full screen click started, and the
            // block closes it.
            try (ActivityController<VideoFullScreenActivity> full = startedActivity(VideoFullScreenActivity.class)) {
                VideoPlayView fullView = full.get().findViewById(R.id.video_view);
                waitUntil("full screen frames", fullView::videoIsShowing);
                // The full screen player opens its own stream, which the server records as
                // video.open.
                assertEquals("video.open", lastOperation().get("operatorType"));
            }
        }
    }

    /**
     * Opens the field's dialog, sets 2024-05-01 at hour:minute, confirms, and returns that time as
     * epoch seconds in the default zone. DatePicker months count from 0, so updateDate(2024, 4, 1)
     * is May 1, while LocalDateTime.of takes month 5; pick(field, 8, 30) returns 2024-05-01 08:30
     * local time.
     */
    private static long pick(View field, int hour, int minute) {
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Inside the dialog's custom view, child 0 of the first child is the DatePicker and child
        // 1 is the TimePicker.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((DatePicker) pickers.getChildAt(0)).updateDate(2024, 4, 1);
        ((TimePicker) pickers.getChildAt(1)).setHour(hour);
        ((TimePicker) pickers.getChildAt(1)).setMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main looper work so the confirmed time is applied before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
        return LocalDateTime.of(2024, 5, 1, hour, minute).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** The time a range field shows, in epoch seconds. */
    private static long shown(TextView field) {
        // Throws if the field's text does not match the pattern exactly.
        return LocalDateTime.parse(field.getText(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                .atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Asks for the channels anew, so that they take the range shown, and plays the first. */
    private static void replay(View screen, String what) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Keeps the adapter's own data list, so the wait below sees its contents as they change.
        List<?> channels = ((MyBaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // The first channel object before the click is remembered so a fresh load, which puts a
        // different object at index 0, can be told apart; it is null when nothing was loaded.
        Object before = channels.isEmpty() ? null : channels.get(0);
        screen.findViewById(R.id.btn_video_replay).performClick();
        waitUntil("the channels", () -> !channels.isEmpty() && channels.get(0) != before
                && list.findViewHolderForAdapterPosition(0) != null);
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        // Counting beforehand means only operations sent after this tap can satisfy the wait.
        int sent = video.operations().size();
        item.findViewById(R.id.iv_play).performClick();
        waitUntil(what, () -> video.operations().size() > sent && playing(item)
                && "replay.open".equals(lastOperation().get("operatorType")));
    }

    @Test
    public void replayPlaysTheDefaultAndThePickedTimeRange() {
        try (ActivityController<VideoPlayInfoActivity> c = openVideo(IMEI)) {
            RecyclerView live = c.get().findViewById(R.id.recyclerview);
            waitUntil("the channels", () -> live.getChildCount() == 2);
            ArrayList<View> history = new ArrayList<>();
            // Finds the title bar view whose text contains 历史回放 and opens the replay screen with
            // it.
            c.get().getTitleBar().findViewsWithText(history, "历史回放", View.FIND_VIEWS_WITH_TEXT);
            history.get(0).performClick();
            try (ActivityController<VideoHistoryPlayInfoActivity> h = startedActivity(VideoHistoryPlayInfoActivity.class)) {
                View screen = h.get().findViewById(R.id.demo_video_replay_view);
                // The default range runs from the start of today to now, read back from the two
                // fields.
                long today = shown(screen.findViewById(R.id.tv_replay_start_time));
                long now = shown(screen.findViewById(R.id.tv_replay_end_time));
                assertTrue(today < now);
                replay(screen, "today's frames");
                // The server receives startTime and endTime as decimal epoch seconds, equal to
                // what the fields show.
                assertEquals(String.valueOf(today), lastOperation().get("startTime"));
                assertEquals(String.valueOf(now), lastOperation().get("endTime"));
                // Holds the captured start; 0 means no progress report has come in yet.
                AtomicLong progressStart = new AtomicLong();
                VideoPlayView player = ((RecyclerView) screen.findViewById(R.id.recyclerview))
                        .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_view);
                ((OperateReplayView) player.getVideoOperateInterface()).setVideoOperateInterface(new VideoRecordStatusInterface() {
                    @Override
                    public void videoReplayMills(long mills) {
                    }

                    @Override
                    public void videoReplayProgressChanged(long startTime, long endTime, long currentTime, boolean fromUser) {
                        progressStart.set(startTime);
                    }
                });
                waitUntil("playback progress", () -> progressStart.get() != 0);
                // Progress is reported in milliseconds, so a start shown as S seconds arrives as S
                // * 1000.
                assertEquals(today * 1000, progressStart.get());

                // Sets the range to 08:30 through 09:00 on 2024-05-01, then reloads and replays
                // with it.
                long start = pick(screen.findViewById(R.id.tv_replay_start_time), 8, 30);
                long end = pick(screen.findViewById(R.id.tv_replay_end_time), 9, 0);
                replay(screen, "replayed frames");
                Map<String, String> replay = lastOperation();
                assertEquals(String.valueOf(start), replay.get("startTime"));
                assertEquals(String.valueOf(end), replay.get("endTime"));
            }
        }
    }

    @Test
    public void aSecondPlayTapWhileTheReplayConnectsOpensNoSecondStream() throws InterruptedException {
        try (ActivityController<VideoPlayInfoActivity> c = openVideo(IMEI)) {
            waitUntil("the channels", () -> ((RecyclerView) c.get().findViewById(R.id.recyclerview)).getChildCount() == 2);
            ArrayList<View> history = new ArrayList<>();
            c.get().getTitleBar().findViewsWithText(history, "历史回放", View.FIND_VIEWS_WITH_TEXT);
            history.get(0).performClick();
            try (ActivityController<VideoHistoryPlayInfoActivity> h = startedActivity(VideoHistoryPlayInfoActivity.class)) {
                View screen = h.get().findViewById(R.id.demo_video_replay_view);
                RecyclerView list = screen.findViewById(R.id.recyclerview);
                screen.findViewById(R.id.btn_video_replay).performClick();
                waitUntil("the channels", () -> list.findViewHolderForAdapterPosition(0) != null);
                View item = list.findViewHolderForAdapterPosition(0).itemView;
                // Only operations sent after this point count toward the two answers awaited
                // below.
                int sent = video.operations().size();
                item.findViewById(R.id.iv_play).performClick();
                item.findViewById(R.id.iv_play).performClick();
                // both answers are in before the main looper runs them
                while (video.operations().size() < sent + 2) {
                    // Real-time sleeps are used because the server answers on its own threads,
                    // outside the main looper.
                    Thread.sleep(20);
                }
                // These pauses give any late stream opens time to reach the server before the
                // count is checked.
                Thread.sleep(300);
                waitUntil("frames", () -> playing(item));
                Thread.sleep(300);
                // openStreams counts streams that are open on the server at this moment.
                waitUntil("a single stream", () -> video.openStreams() == 1);
            }
        }
    }

    @Test
    public void replayTodayAndYesterdayStartAtLocalMidnight() {
        // Saved so the finally block can put back the JVM-wide default zone.
        TimeZone zone = TimeZone.getDefault();
        // a zone whose date is not UTC's now: the small hours east of Greenwich, or the evening west of it
        TimeZone.setDefault(TimeZone.getTimeZone(ZonedDateTime.now(ZoneOffset.UTC).getHour() < 12 ? "GMT-12:00" : "GMT+12:00"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoHistoryPlayInfoActivity.class).putExtra("imei", IMEI);
        // Built with setup only and no login; the range fields are read straight after creation.
        try (ActivityController<VideoHistoryPlayInfoActivity> h = Robolectric.buildActivity(VideoHistoryPlayInfoActivity.class, intent).setup()) {
            View screen = h.get().findViewById(R.id.demo_video_replay_view);
            // Today's midnight in the zone set above, since LocalDate.now and systemDefault both
            // use the default zone.
            long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            assertEquals(midnight, shown(screen.findViewById(R.id.tv_replay_start_time)));
            screen.findViewById(R.id.rb_yesterday).performClick();
            // Yesterday runs from midnight minus 86400 seconds to one second before today's
            // midnight: with midnight M, start is M - 86400 and end is M - 1.
            assertEquals(midnight - 24 * 3600, shown(screen.findViewById(R.id.tv_replay_start_time)));
            assertEquals(midnight - 1, shown(screen.findViewById(R.id.tv_replay_end_time)));
        } finally {
            // Restored even if an assertion fails, because the default time zone is shared by the
            // whole JVM.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void refusedListenAndTalkStayOff() {
        try (ActivityController<VideoPlayInfoActivity> c = openVideo(IMEI)) {
            RecyclerView list = c.get().findViewById(R.id.recyclerview);
            waitUntil("the channels", () -> list.getChildCount() == 2);
            View item = list.getChildAt(0);
            item.findViewById(R.id.iv_play).performClick();
            waitUntil("frames", () -> playing(item));
            // A one-element array lets the anonymous listener count hideLoading calls, and each
            // server answer raises the count.
            int[] answers = {0};
            ((DemoVideoView) c.get().findViewById(R.id.demo_video_view)).setVideoLoadingInterface(new VideoLoadingInterface() {
                @Override
                public void showLoading(String msg, int code) {
                }

                @Override
                public void hideLoading(String msg, int code) {
                    answers[0]++;
                }
            });
            video.addDevice(IMEI); // the platform no longer has the channel, so it refuses
            try {
                // Listen and talk are checked in turn against the same refusal.
                for (int id : new int[]{R.id.tv_voice_status, R.id.tv_record_status}) {
                    TextView status = c.get().findViewById(id);
                    // Counted before the click so only this control's answer ends the wait.
                    int before = answers[0];
                    ((View) status.getParent()).performClick();
                    waitUntil("the refusal", () -> answers[0] > before);
                    assertFalse(status.isSelected());
                }
            } finally {
                // Puts both channels back so later tests see the device as startVideo registered
                // it.
                video.addDevice(IMEI, "前方", "车内");
            }
        }
    }

    @Test
    public void emptyImeiClosesTheScreen() {
        // With an empty imei the screen is already finishing after setup and has shown its error
        // toast.
        try (ActivityController<VideoPlayInfoActivity> c = openVideo("")) {
            assertTrue(c.get().isFinishing());
            assertEquals("imei为空请检查", ShadowToast.getTextOfLatestToast());
        }
    }
}
