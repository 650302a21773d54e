package com.hjq.demo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.hjq.demo.AppTestSupport;
import com.hjq.demo.R;
import com.hjq.demo.http.api.LogoutApi;
import com.hjq.demo.http.bean.MessageWrap;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppTestSupport {

    /** The events the app posts. */
    public static class Events {
        final List<String> messages = new ArrayList<>();

        @Subscribe
        public void on(MessageWrap<String> message) {
            messages.add(message.getMessage());
        }
    }

    @Test
    public void settingsOpenAbout() {
        try (ActivityController<UserSettingActivity> c = Robolectric.buildActivity(UserSettingActivity.class).setup()) {
            c.get().findViewById(R.id.tv_about).performClick();
            startedActivity(AboutActivity.class).close();
        }
    }

    @Test
    public void logoutEndsTheSessionForgetsTheLoginAndTellsTheScreens() {
        login("13800000101");
        String token = MMKVHelper.getKv().getString(MMKVConfig.token, "");
        Events events = new Events();
        EventBus.getDefault().register(events);
        try (ActivityController<UserSettingActivity> c = Robolectric.buildActivity(UserSettingActivity.class).setup()) {
            c.get().findViewById(R.id.btn_logout).performClick();
            waitUntil("the logout", () -> c.get().isFinishing());
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertFalse(MMKVHelper.isLogin());
        assertEquals(List.of("2222"), events.messages);
        MMKVHelper.getKv().putString(MMKVConfig.token, token);
        assertTrue(assertThrows(AssertionError.class, () -> post(new LogoutApi())).getMessage().contains("\"code\":401"));
    }
}
