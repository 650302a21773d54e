/*
 * Exercises the device screens against the test server: adding and editing a device with its
 * pickers and photos, device owner verification, the device list's edit, delete, map and video
 * actions, and failure cases for uploads and paging. Devices are made either through the add
 * screen or through the API, and each result is read back from the server. The system property
 * backend.auditDelaySeconds is set to zero only around the add-and-edit test and cleared in its
 * finally block. Helper methods turn picker wheels, find the first bound list row and list the
 * user's devices.
 */
package com.hjq.demo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hjq.bar.TitleBar;
import com.hjq.demo.AppTestSupport;
import com.hjq.demo.R;
import com.hjq.demo.http.api.AddDeviceApi;
import com.hjq.demo.http.api.DeviceManagerListApi;
import com.hjq.demo.http.api.GetDeviceGpsApi;
import com.hjq.demo.http.api.GetUserInfoApi;
import com.hjq.demo.other.AppConfig;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest extends AppTestSupport {

    @Test
    public void aDeviceIsAddedWithItsPickersAndPhotosThenEdited() throws Exception {
        login("13800000201");
        // the audit of the new device passes at once, so that it may be edited
        System.setProperty("backend.auditDelaySeconds", "0");
        try (ActivityController<AddDeviceActivity> c = Robolectric.buildActivity(AddDeviceActivity.class).setup()) {
            AddDeviceActivity screen = c.get();
            waitUntil("the upload settings", () -> !MMKVHelper.getKv().getString(MMKVConfig.ossStsToken, "").isEmpty());
            // Saving with nothing filled in is refused, first for the missing name.
            screen.findViewById(R.id.btn_save_device).performClick();
            waitUntil("the name asked for", () -> "请输入设备名称".equals(ShadowToast.getTextOfLatestToast()));

            ((TextView) screen.findViewById(R.id.et_device_name)).setText("一号挖机");
            // The catalog picker has two wheels, type and subtype; the others here set one or two.
            choose(screen, R.id.tv_catalog, 0, 1);
            choose(screen, R.id.tv_pingpai, 0);
            choose(screen, R.id.tv_guige, 1);
            // Year 2020 and month wheel value 2, which shows as 03, give 2020-03, as the assertion
            // below shows.
            choose(screen, R.id.tv_nianfeng, 2020, 2);
            assertEquals("挖掘机 中型挖掘机 三一重工 22吨 2020-03", text(screen, R.id.tv_catalog) + " "
                    + text(screen, R.id.tv_pingpai) + " " + text(screen, R.id.tv_guige) + " " + text(screen, R.id.tv_nianfeng));
            // Camera for index 0, album for index 1; the add-picture layout fills slot img_add_a.
            photo(screen, R.id.layout_add_pic, 1);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());   // the upload runs while the loading dialog shows
            photo(screen, R.id.img_add_b, 0);
            // These tags start as empty strings, not null, and hold the stored key once the upload
            // ends.
            waitUntil("the uploads", () -> !screen.findViewById(R.id.img_add_a).getTag().toString().isEmpty()
                    && !screen.findViewById(R.id.img_add_b).getTag().toString().isEmpty());
            // Each contact field gets "1390000000" plus the last digit of its id, an 11-character
            // phone-like text.
            int[] fields = {R.id.et_driver_name, R.id.et_driver_phone, R.id.et_author_name, R.id.et_author_phone};
            for (int field : fields) {
                ((TextView) screen.findViewById(field)).setText("1390000000" + field % 10);
            }
            screen.findViewById(R.id.btn_save_device).performClick();
            waitUntil("the device saved", screen::isFinishing);
        }
        // The user's only device, the one just saved.
        JsonObject device = devices().get(0).getAsJsonObject();
        assertEquals("一号挖机 三一重工 22吨 2020-03", device.get("name").getAsString() + " "
                + device.get("equ_brand_name").getAsString() + " " + device.get("equ_spec_name").getAsString()
                + " " + device.get("product_date").getAsString());
        // Both uploaded photos were saved with the device, and each is fetched.
        JsonArray photos = device.getAsJsonArray("equ_img_list");
        assertEquals(2, photos.size());
        for (int i = 0; i < 2; i++) {
            fetch(photos.get(i).getAsString());
        }

        // An id extra opens the add screen in edit mode on that device.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class)
                .putExtra("id", device.get("id").getAsString());
        try (ActivityController<AddDeviceActivity> c = Robolectric.buildActivity(AddDeviceActivity.class, edit).setup()) {
            AddDeviceActivity screen = c.get();
            // The fields fill in only after the device's details come back from the server.
            waitUntil("the device loaded", () -> "一号挖机".equals(text(screen, R.id.et_device_name)));
            assertEquals("修改设备", String.valueOf(((TitleBar) screen.findViewById(R.id.tv_title_bar)).getTitle()));
            ((TextView) screen.findViewById(R.id.et_device_name)).setText("二号挖机");
            screen.findViewById(R.id.btn_save_device).performClick();
            waitUntil("the change saved", screen::isFinishing);
        } finally {
            System.clearProperty("backend.auditDelaySeconds");
        }
        device = devices().get(0).getAsJsonObject();
        assertEquals("二号挖机", device.get("name").getAsString());
        // Changing only the name leaves the photo list exactly as it was.
        assertEquals(photos, device.getAsJsonArray("equ_img_list"));
    }

    @Test
    public void deviceOwnerVerificationWithThreePhotosWaitsForTheAudit() throws Exception {
        login("13800000202");
        String front;
        String back;
        try (ActivityController<DeviceAuthActivity> c = Robolectric.buildActivity(DeviceAuthActivity.class).setup()) {
            DeviceAuthActivity screen = c.get();
            // the screen itself keeps the upload settings where the uploads read them
            waitUntil("the upload settings", () -> !MMKVHelper.getKv().getString(MMKVConfig.ossStsToken, "").isEmpty());
            photo(screen, R.id.img_a, 0);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());   // the upload runs while the loading dialog shows
            photo(screen, R.id.img_b, 1);
            photo(screen, R.id.img_upload_yyzz, 1);
            waitUntil("the uploads", () -> screen.findViewById(R.id.img_a).getTag() != null
                    && screen.findViewById(R.id.img_b).getTag() != null
                    && screen.findViewById(R.id.img_upload_yyzz).getTag() != null);
            // Each field gets "设备主" plus the last digit of its id; the company name is checked
            // against the digit of et_user_name.
            int[] fields = {R.id.et_user_name, R.id.et_yyzz, R.id.et_jyr_name, R.id.et_id_no};
            for (int field : fields) {
                ((TextView) screen.findViewById(field)).setText("设备主" + field % 10);
            }
            screen.findViewById(R.id.btn_commit_audit).performClick();
            waitUntil("the submission", screen::isFinishing);
            assertEquals("提交成功,待审核", ShadowToast.getTextOfLatestToast());
            // The stored keys of the front and back pictures, checked against the server's image
            // paths below.
            front = screen.findViewById(R.id.img_a).getTag().toString();
            back = screen.findViewById(R.id.img_b).getTag().toString();
        }
        JsonObject user = get(new GetUserInfoApi()).getAsJsonObject("data");
        assertEquals(0, user.get("company_audit_status").getAsInt());
        assertEquals("设备主" + R.id.et_user_name % 10, user.get("company_name").getAsString());
        // z is the front (正面), f the back (反面)
        assertTrue(user.get("id_card_img_z").getAsString().endsWith("/" + front));
        assertTrue(user.get("id_card_img_f").getAsString().endsWith("/" + back));
        for (String image : new String[] {"id_card_img_f", "id_card_img_z", "business_license_img"}) {
            fetch(user.get(image).getAsString());
        }
    }

    @Test
    public void theListShowsTheDeviceWithItsBrandAndDeletesItAfterConfirming() {
        login("13800000203");
        // the audit of the new device passes at once, so that it may be deleted
        String id = device("一号挖机");
        try (ActivityController<DeviceManagerListActivity> c = Robolectric.buildActivity(DeviceManagerListActivity.class).setup()) {
            View row = firstRow(c.get());
            // The brand shown comes from the device the helper made.
            assertEquals("一号挖机 小松", text(row, R.id.tv_device_name) + " " + text(row, R.id.tv_device_pingpai));
            // The tips icon stays hidden for a device out of audit; the in-audit test expects it
            // shown.
            assertEquals(View.GONE, row.findViewById(R.id.img_tips).getVisibility());
            row.findViewById(R.id.img_manager_edit).performClick();
            assertEquals(id, nextStarted(AddDeviceActivity.class).getStringExtra("id"));
            ((TitleBar) c.get().findViewById(R.id.title_device_manager)).getRightView().performClick();
            assertFalse(nextStarted(AddDeviceActivity.class).hasExtra("id"));

            row.findViewById(R.id.img_manager_del).performClick();
            // Deleting asks first; the confirm button is in the dialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_confirm).performClick();
            waitUntil("the device deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(post(new DeviceManagerListApi()).getAsJsonArray("data").isEmpty());
    }

    @Test
    public void aDeviceInAuditCannotBeEditedOrDeleted() {
        login("13800000204");
        // Added through the API without the zero audit delay, so the device is still in audit.
        addDevice("");
        try (ActivityController<DeviceManagerListActivity> c = Robolectric.buildActivity(DeviceManagerListActivity.class).setup()) {
            View row = firstRow(c.get());
            assertEquals(View.VISIBLE, row.findViewById(R.id.img_tips).getVisibility());
            for (int button : new int[] {R.id.img_manager_del, R.id.img_manager_edit}) {
                // Cleared before each button, so the toast waited for is that button's own.
                ShadowToast.reset();
                row.findViewById(button).performClick();
                waitUntil("the refusal", () -> "审核中不允许操作".equals(ShadowToast.getTextOfLatestToast()));
            }
            // Neither button opened a screen.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        // The refused delete left the device on the server.
        assertEquals(1, devices().size());
    }

    @Test
    public void locationOpensTheMapAtTheServersPositionAndVideoTheDevicesImei() throws Exception {
        login("13800000205");
        String id = addDevice("860000000000009");
        try (ActivityController<DeviceManagerListActivity> c = Robolectric.buildActivity(DeviceManagerListActivity.class).setup()) {
            View row = firstRow(c.get());
            row.findViewById(R.id.tv_look_locate).performClick();
            // The map screen starts only after the list has read the device's position.
            waitUntil("the map", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            GetDeviceGpsApi gps = new GetDeviceGpsApi();
            gps.id = id;
            // Read after the map opened; the device keeps moving, hence the tolerance of 0.001
            // degrees.
            JsonObject now = get(gps).getAsJsonObject("data");
            try (ActivityController<DeviceLocateActivity> map = startedActivity(DeviceLocateActivity.class)) {
                BaiduMap baiduMap = ((MapView) map.get().findViewById(R.id.bmapView)).getMap();
                // The first overlay on the map is the device's marker.
                LatLng marker = ((Marker) baiduMap.getOverlays().get(0)).getPosition();
                // the device moves round its circle at about 1 m/s
                assertEquals(now.get("lat").getAsDouble(), marker.latitude, 0.001);
                assertEquals(now.get("lng").getAsDouble(), marker.longitude, 0.001);
                // The map is centred exactly on the marker.
                assertEquals(marker.latitude, baiduMap.getMapStatus().target.latitude, 0);
            }
            row.findViewById(R.id.tv_look_montor).performClick();
            // The video button passes the device's imei to the player screen.
            assertEquals("860000000000009", nextStarted(VideoPlayInfoActivity.class).getStringExtra("imei"));
        }
    }

    /** Clicks a picker field, turns its wheels to the values given and confirms. */
    private static void choose(Activity screen, int field, int... values) {
        // Kept so the wait can tell when a new picker dialog appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(field).performClick();
        waitUntil("the picker", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Wheels in layout order; values set only the first values.length wheels, so a picker may
        // have more wheels than values given.
        List<NumberPicker> wheels = views(picker.getWindow().getDecorView(), NumberPicker.class);
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the choice", () -> !picker.isShowing());
        // the wheels show the names that the field then shows
        for (NumberPicker wheel : wheels) {
            String[] shown = wheel.getDisplayedValues();
            // Wheels with displayed names must show the chosen name in the field; wheels of plain
            // numbers have none and are skipped.
            assertTrue(shown == null || text(screen, field).contains(shown[wheel.getValue()]));
        }
    }

    /** Adds a device of the user's through the server, as the add screen does; returns its id. */
    private static String addDevice(String imei) {
        AddDeviceApi api = new AddDeviceApi();
        api.name = "一号挖机";
        api.equ_type_id = "12";
        api.equ_brand_id = "1201";
        api.equ_spec_id = "12002";
        api.monitor_imei = imei;
        // The server answers with the new device's id in data.
        return post(api).get("data").getAsString();
    }

    /** The first row of the device list, once the server's answer shows. */
    private static View firstRow(DeviceManagerListActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_device_manager_list);
        // A row counts only once it is bound and has its name view, not while the list is still
        // empty or loading.
        waitUntil("the device listed", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_device_name) != null);
        return list.getChildAt(0);
    }

    /** The user's devices as the server lists them. */
    private static JsonArray devices() {
        JsonArray list = post(new DeviceManagerListApi()).getAsJsonArray("data");
        // Each caller reads the first device, so an empty list fails here.
        assertFalse(list.isEmpty());
        return list;
    }

    @Test
    public void aPhotoWhoseUploadFailsIsReported() throws Exception {
        login("13800000206");
        try (ActivityController<AddDeviceActivity> c = Robolectric.buildActivity(AddDeviceActivity.class).setup()) {
            AddDeviceActivity screen = c.get();
            waitUntil("the upload settings", () -> !MMKVHelper.getKv().getString(MMKVConfig.ossStsToken, "").isEmpty());
            // the storage cannot be reached
            MMKVHelper.getKv().putString(MMKVConfig.osskeyEndpoint, "http://127.0.0.1:1");
            photo(screen, R.id.layout_add_pic, 1);
            // The upload to the unreachable endpoint fails and is reported with this toast.
            waitUntil("the failure reported", () -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgain() {
        login("13800000207");
        // Runs from 0 to pageSize inclusive, making pageSize + 1 devices, so page 2 holds exactly
        // one.
        for (int i = 0; i <= AppConfig.pageSize; i++) {
            device("挖机" + i);
        }
        try (ActivityController<DeviceManagerListActivity> c = Robolectric.buildActivity(DeviceManagerListActivity.class).setup()) {
            DeviceManagerListActivity screen = c.get();
            RecyclerView list = screen.findViewById(R.id.rv_device_manager_list);
            SmartRefreshLayout pull = screen.findViewById(R.id.sm_device);
            waitUntil("the first page", () -> rows(list) == AppConfig.pageSize);
            // The failed load-more must be asked for again and bring the last device.
            loadMoreAfterAFailure(() -> screen.onLoadMore(pull), list, AppConfig.pageSize + 1);
        }
    }

    @Test
    public void twoPhotosForTheThirdSlotLeaveTheFirstInPlace() throws Exception {
        login("13800000208");
        try (ActivityController<AddDeviceActivity> c = Robolectric.buildActivity(AddDeviceActivity.class).setup()) {
            AddDeviceActivity screen = c.get();
            waitUntil("the upload settings", () -> !MMKVHelper.getKv().getString(MMKVConfig.ossStsToken, "").isEmpty());
            photo(screen, R.id.layout_add_pic, 1);
            waitUntil("the first upload", () -> !screen.findViewById(R.id.img_add_a).getTag().toString().isEmpty());
            Object first = screen.findViewById(R.id.img_add_a).getTag();
            // PictureSelector ignores opens within 800 ms of the last one.
            Thread.sleep(800);
            screen.findViewById(R.id.img_add_c).performClick();
            ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_menu_list)).getChildAt(1).performClick();
            File png = new File(screen.getCacheDir(), "two.png");
            // An 8 by 8 PNG in the cache directory gives both picks a real file.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
            ArrayList<LocalMedia> two = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                LocalMedia media = new LocalMedia();
                media.setRealPath(png.getPath());
                two.add(media);
            }
            // The two picks go back as the result of the album request the screen started.
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, PictureSelector.putIntentResult(two));
            // Two photos picked for the third slot fill img_add_c and then img_add_d.
            waitUntil("the two uploads", () -> !screen.findViewById(R.id.img_add_d).getTag().toString().isEmpty());
            // The first slot keeps the photo it already had.
            assertEquals(first, screen.findViewById(R.id.img_add_a).getTag());
            assertFalse(screen.findViewById(R.id.img_add_d).getTag().toString().isEmpty());
        }
    }
}
