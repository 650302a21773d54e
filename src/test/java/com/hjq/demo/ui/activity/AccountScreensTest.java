/*
 * Drives the account screens end to end under Robolectric against the test server, using the
 * shared helpers for login, waiting and posting. It covers three flows: opening About from
 * settings, logging out, and real-name and enterprise verification with their picture uploads. The
 * logout test registers a subscriber on the default EventBus only for the time the settings screen
 * is open, and then checks both the local store and the server. The verification tests wait for
 * the upload settings before choosing pictures, then wait for each upload before submitting.
 */
package com.hjq.demo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hjq.demo.AppTestSupport;
import com.hjq.demo.R;
import com.hjq.demo.face.FaceHomeActivity;
import com.hjq.demo.http.api.GetUserInfoApi;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppTestSupport {

    /** The events the app posts. */
    public static class Events {
        /**
         * Messages in the order EventBus delivers them, so the logout test can compare the whole
         * list at once.
         */
        final List<String> messages = new ArrayList<>();

        /**
         * EventBus calls this for each posted MessageWrap while the instance is registered, which
         * here is only during the logout.
         */
        @Subscribe
        public void on(MessageWrap<String> message) {
            messages.add(message.getMessage());
        }
    }

    @Test
    public void settingsOpenAbout() {
        try (ActivityController<UserSettingActivity> c = Robolectric.buildActivity(UserSettingActivity.class).setup()) {
            c.get().findViewById(R.id.tv_about).performClick();
            try (ActivityController<AboutActivity> about = startedActivity(AboutActivity.class)) {
                assertEquals("关于我们", about.get().getTitleBar().getTitle().toString());
            }
        }
    }

    @Test
    public void logoutEndsTheSessionForgetsTheLoginAndTellsTheScreens() {
        login("13800000101");
        // Kept before logout so that the old token can be put back and tried against the server
        // afterwards.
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
        // Exactly one message was posted, and it was that one.
        assertEquals(List.of("2222"), events.messages);
        MMKVHelper.getKv().putString(MMKVConfig.token, token);
        // With the old token restored, logout is refused with code 401, so the server ended the
        // session and not only the local store forgot it.
        assertTrue(assertThrows(AssertionError.class, () -> post(new LogoutApi())).getMessage().contains("\"code\":401"));
    }

    @Test
    public void realNameVerificationSendsTheIdCardAndStopsAtTheFaceLicence() throws Exception {
        login("13800000102");
        try (ActivityController<UserAuthActivity> c = Robolectric.buildActivity(UserAuthActivity.class).setup()) {
            UserAuthActivity screen = c.get();
            // The screen fetches the storage token into the store, and the uploads read it from
            // there, so no picture is chosen before it arrives.
            waitUntil("the upload settings", () -> !MMKVHelper.getKv().getString(MMKVConfig.ossStsToken, "").isEmpty());
            ((TextView) screen.findViewById(R.id.et_real_name)).setText("张三");
            ((TextView) screen.findViewById(R.id.et_id_no)).setText("330106199001011234");
            pick(screen, R.id.img_a);
            pick(screen, R.id.img_b);
            screen.findViewById(R.id.btn_commit).performClick();
            try (ActivityController<FaceHomeActivity> face = startedActivity(FaceHomeActivity.class)) {
                // Each slot extra holds the stored picture's key, which is fetched under the
                // server's equipment-lease path.
                for (String slot : new String[] {"img_a", "img_b"}) {
                    fetch(server.baseUrl() + "equipment-lease/" + face.getIntent().getStringExtra(slot));
                }
                assertEquals("330106199001011234", face.getIntent().getStringExtra("certNo"));
                ((CheckBox) face.get().findViewById(R.id.is_check_box)).setChecked(true);
                // Forgets the activities started so far, so the null check below sees only what
                // the start button starts.
                shadowOf(face.get()).clearNextStartedActivities();
                face.get().findViewById(R.id.but_start_gather).performClick();
                assertEquals("初始化中，请稍候...", ShadowToast.getTextOfLatestToast());
                // The flow stops at the licence step: a toast and no new screen.
                assertNull(shadowOf(face.get()).getNextStartedActivity());
            }
        }
    }

    @Test
    public void enterpriseVerificationIsSubmittedAndWaitsForTheAudit() throws Exception {
        login("13800000103");
        String front;
        try (ActivityController<EnterpriceAuthActivity> c = Robolectric.buildActivity(EnterpriceAuthActivity.class).setup()) {
            EnterpriceAuthActivity screen = c.get();
            // The screen keeps its own upload settings in this field and not in the store.
            waitUntil("the upload settings", () -> screen.rspOssBean != null);
            // the camera for the first picture, the album for the others
            photo(screen, R.id.img_a, 0);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());   // the upload runs while the loading dialog shows
            photo(screen, R.id.img_b, 1);
            photo(screen, R.id.img_upload_yyzz, 1);
            // A slot's tag is set only once its upload finishes, so all three non-null tags mean
            // all three uploads are done.
            waitUntil("the uploads", () -> screen.findViewById(R.id.img_a).getTag() != null
                    && screen.findViewById(R.id.img_b).getTag() != null
                    && screen.findViewById(R.id.img_upload_yyzz).getTag() != null);
            // Each field gets "企业" plus its own id, so every text differs, and the company name
            // can be checked against the text of et_user_name.
            int[] fields = {R.id.et_user_name, R.id.et_yyzz, R.id.et_jyr_name, R.id.et_id_no, R.id.et_bank_name,
                    R.id.et_bank_address, R.id.et_contact_phone};
            for (int field : fields) {
                ((TextView) screen.findViewById(field)).setText("企业" + field);
            }
            screen.findViewById(R.id.btn_commit_audit).performClick();
            // The first commit leaves the card number empty and is refused with this toast.
            waitUntil("the card number refused", () -> "请填写银行卡号".equals(ShadowToast.getTextOfLatestToast()));
            ((TextView) screen.findViewById(R.id.eet_bank_no)).setText("6222020200000000000");
            screen.findViewById(R.id.btn_commit_audit).performClick();
            waitUntil("the submission", screen::isFinishing);
            // The tag of img_a is the stored key of the front picture.
            front = screen.findViewById(R.id.img_a).getTag().toString();
        }
        JsonObject user = get(new GetUserInfoApi()).getAsJsonObject("data");
        assertTrue(user.get("id_card_img_z").getAsString().endsWith("/" + front));   // z is the front (正面)
        assertEquals(0, user.get("company_audit_status").getAsInt());
        assertEquals("企业" + R.id.et_user_name, user.get("company_name").getAsString());
        // The card number typed in is stored under bank_account_name.
        assertEquals("6222020200000000000", user.get("bank_account_name").getAsString());
        fetch(user.get("business_license_img").getAsString());
    }

    /** Opens the album of a picture slot and picks a picture; PictureSelector ignores opens within 800 ms. */
    private static void pick(UserAuthActivity screen, int slot) throws InterruptedException {
        Thread.sleep(800);
        View view = screen.findViewById(slot);
        view.performClick();
        pickPicture(screen);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // the upload runs while the loading dialog shows
        waitUntil("the upload", () -> view.getTag() instanceof String);
    }
}
