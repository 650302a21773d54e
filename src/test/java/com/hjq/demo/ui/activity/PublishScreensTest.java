/*
 * Robolectric tests that drive the screens for managing, editing, leasing and searching
 * publications against the test server that AppTestSupport provides. Each test logs in a user and
 * seeds publications through the publish helpers, which post the same request the publish tab
 * sends. It then clicks through the activities, waiting on lists, tags and toasts that fill in
 * from asynchronous requests. At the end it reads the server's stored state back, through mine()
 * or an order-list request, to check what the screens actually saved.
 */
package com.hjq.demo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hjq.demo.AppTestSupport;
import com.hjq.demo.R;
import com.hjq.demo.http.api.MyPublicManagerListApi;
import com.hjq.demo.http.api.OrderListApi;
import com.hjq.demo.http.api.PublicDeviceInfoApi;
import com.hjq.demo.other.AppConfig;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublishScreensTest extends AppTestSupport {

    /**
     * Edits a publication's title, price, second photo and map address from the "my publications"
     * list, then checks on the server that every change was stored and the first photo was kept.
     */
    @Test
    public void myPublicationIsEditedFromTheList() throws Exception {
        login("13800000091");
        publish("临工装载机出租");
        // the upload settings the home screen stores from the server's assume-role answer
        MMKVHelper.getKv().putString(MMKVConfig.osskeyEndpoint, server.baseUrl().replaceAll("/$", ""));
        MMKVHelper.getKv().putString(MMKVConfig.osskeyBucketName, "equipment-lease");
        MMKVHelper.getKv().putString(MMKVConfig.osskeyId, "STS.test");
        MMKVHelper.getKv().putString(MMKVConfig.osskeySecret, "secret");
        MMKVHelper.getKv().putString(MMKVConfig.ossStsToken, "token");
        try (ActivityController<PublicManagerListActivity> c = Robolectric.buildActivity(PublicManagerListActivity.class).setup()) {
            RecyclerView list = c.get().findViewById(R.id.rv_device_manager_list);
            // This user has published exactly once, so one row means the list's request has
            // answered.
            waitUntil("my publication", () -> rows(list) == 1);
            View item = row(list, 0);
            assertEquals("临工装载机出租", text(item, R.id.tv_device_name));
            // publish() sends price "300" with price_type "1", and the row shows that price
            // followed by its hourly unit.
            assertEquals("300/小时", text(item, R.id.tv_public_price));
            item.performClick();
            // Tapping the row starts the edit activity, which startedActivity brings up as a
            // controller.
            try (ActivityController<PublicDeviceActivity> e = startedActivity(PublicDeviceActivity.class)) {
                PublicDeviceActivity edit = e.get();
                EditText title = edit.findViewById(R.id.et_public_title);
                // The form is filled from the server asynchronously, and a non-empty title is the
                // sign that the loaded values are in place before the test overwrites them.
                waitUntil("the form", () -> title.length() > 0);
                title.setText("临工装载机特价出租");
                ((EditText) edit.findViewById(R.id.et_price_unit)).setText("280");
                // a photo for the second slot keeps the first one
                photo(edit, R.id.img_add_b, 1);
                assertTrue(ShadowDialog.getLatestDialog().isShowing());   // the upload runs while the loading dialog shows
                // The image view's tag holds the uploaded name once the upload ends; an empty or
                // null tag means it is still running.
                waitUntil("the upload", () -> edit.findViewById(R.id.img_add_b).getTag() != null
                        && !edit.findViewById(R.id.img_add_b).getTag().toString().isEmpty());
                edit.findViewById(R.id.img_locate_gps).performClick();
                // The request intent is kept so the map's answer can be delivered back against the
                // same request.
                Intent map = shadowOf(edit).peekNextStartedActivityForResult().intent;
                Intent picked;
                try (ActivityController<MapAddressSelecedActivity> m = startedActivity(MapAddressSelecedActivity.class)) {
                    RecyclerView places = m.get().findViewById(R.id.rv_address);
                    waitUntil("places", () -> places.getAdapter() != null && places.getAdapter().getItemCount() > 0);
                    // The first place in the list is picked and confirmed, and its result intent
                    // carries the address, latitude and longitude extras.
                    row(places, 0).performClick();
                    m.get().findViewById(R.id.tv_select_search).performClick();
                    picked = shadowOf(m.get()).getResultIntent();
                }
                // Hands the map's answer to the edit screen as an activity result, just as a real
                // return from the map would.
                shadowOf(edit).receiveResult(map, Activity.RESULT_OK, picked);
                edit.findViewById(R.id.btn_public_device).performClick();
                // The screen finishes only after a successful save, so finishing marks the edit as
                // stored.
                waitUntil("the saved edit", edit::isFinishing);

                JsonObject saved = mine().get(0).getAsJsonObject();
                assertEquals("临工装载机特价出租", saved.get("title").getAsString());
                assertEquals("280", saved.get("price").getAsString());
                JsonArray photos = saved.getAsJsonArray("img_list");
                // Two photos: the original photo-a.png from publish() plus the one uploaded into
                // the second slot.
                assertEquals(2, photos.size());
                assertTrue(photos.get(0).getAsString().endsWith("/photo-a.png"));
                // Address and coordinates must match the picked place's extras exactly, as
                // strings.
                assertEquals(picked.getStringExtra("address"), saved.get("address").getAsString());
                assertEquals(picked.getStringExtra("latitude"), saved.get("lat").getAsString());
                assertEquals(picked.getStringExtra("longitude"), saved.get("lng").getAsString());
            }
        }
    }

    /**
     * Deletes the only publication from the list through its confirm dialog, then checks both the
     * list and the server are empty.
     */
    @Test
    public void deletingMyPublicationRemovesIt() {
        login("13800000092");
        publish("龙工叉车出租");
        try (ActivityController<PublicManagerListActivity> c = Robolectric.buildActivity(PublicManagerListActivity.class).setup()) {
            RecyclerView list = c.get().findViewById(R.id.rv_device_manager_list);
            waitUntil("my publication", () -> rows(list) == 1);
            row(list, 0).findViewById(R.id.img_manager_del).performClick();
            // The delete icon opens a confirm dialog, and only its confirm button sends the
            // deletion.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_confirm).performClick();
            waitUntil("the row gone", () -> rows(list) == 0);
            assertEquals(0, mine().size());
        }
    }

    /**
     * Clearing the title and saving must bring up the fill-in-the-title toast, keep the screen
     * open and leave the stored title unchanged.
     */
    @Test
    public void anEditWithoutTitleIsRefused() {
        login("13800000093");
        String id = publish("柳工压路机出租");
        // Opening the editor directly with the "id" extra skips the list and loads that
        // publication.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicDeviceActivity.class).putExtra("id", id);
        try (ActivityController<PublicDeviceActivity> c = Robolectric.buildActivity(PublicDeviceActivity.class, intent).setup()) {
            EditText title = c.get().findViewById(R.id.et_public_title);
            waitUntil("the form", () -> title.length() > 0);
            title.setText("");
            c.get().findViewById(R.id.btn_public_device).performClick();
            waitUntil("the refusal", () -> "请填写标题".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(c.get().isFinishing());
            // The server still holds the original title, so the refused save sent nothing.
            assertEquals("柳工压路机出租", mine().get(0).getAsJsonObject().get("title").getAsString());
        }
    }

    /**
     * A second user leases the first user's publication from its detail screen; the order must
     * reach the server with today's start date and a fee of duration times price.
     */
    @Test
    public void leasingFromTheDetailCreatesAnOrderAndClosesIt() {
        login("13800000094");
        String id = publish("三一小挖出租");
        // Switching users makes the lessee differ from the owner of the publication.
        login("13800000095");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PulibcDetailActivity.class).putExtra("id", id);
        try (ActivityController<PulibcDetailActivity> c = Robolectric.buildActivity(PulibcDetailActivity.class, intent).setup()) {
            PulibcDetailActivity detail = c.get();
            View screen = detail.getWindow().getDecorView();
            waitUntil("the detail", () -> "三一小挖出租".equals(text(screen, R.id.tv_device_name)));
            assertEquals("300/小时", text(screen, R.id.tv_device_price));
            // getRealCount counts the banner's pages without looping copies, and one matches the
            // single photo publish() sends.
            assertEquals(1, ((Banner<?, ?>) detail.findViewById(R.id.banner)).getRealCount());
            assertEquals("小挖一号", text(screen, R.id.tv_device_name_detail));
            // One device was published, so the pager reads position 1 of 1.
            assertEquals("1/1", text(screen, R.id.tv_current_num));
            Marker marker = (Marker) ((MapView) detail.findViewById(R.id.bmapView)).getMap().getOverlays().get(0);
            // The map's first overlay is the marker placed at the published latitude 30.2741,
            // compared with zero tolerance.
            assertEquals(30.2741, marker.getPosition().latitude, 0);

            detail.findViewById(R.id.btn_recent_now).performClick();
            try (ActivityController<RentDeviceActivity> r = startedActivity(RentDeviceActivity.class)) {
                RentDeviceActivity rent = r.get();
                View form = rent.getWindow().getDecorView();
                assertEquals("300/小时", text(form, R.id.tv_pay_type_info));
                // Each date field opens a picker, and accepting it with its default keeps today's
                // date; idling the main looper lets the dismissal and the field update run before
                // the next click.
                for (int date : new int[] {R.id.tv_begin_date, R.id.tv_end_date}) {
                    form.findViewById(date).performClick();
                    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                ((EditText) form.findViewById(R.id.et_duration)).setText("8");
                ((EditText) form.findViewById(R.id.et_project_name)).setText("西湖隧道");
                ((EditText) form.findViewById(R.id.et_project_address)).setText("杭州市西湖区");
                // Committing posts the order and closes the rent form on success, which the wait
                // below relies on.
                form.findViewById(R.id.btn_commit).performClick();
                waitUntil("the order", rent::isFinishing);
            }
            // A successful order closes the detail screen as well as the form.
            assertTrue(detail.isFinishing());
        }
        OrderListApi orders = new OrderListApi();
        orders.page = 1;
        JsonObject order = post(orders).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(id, order.get("publish_id").getAsString());
        // Both pickers were accepted unchanged, so the begin date is today's date in yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), order.get("duration_begin_date").getAsString());
        assertEquals("西湖隧道", order.get("project_name").getAsString());
        // Duration 8 at price 300 gives 8 × 300 = 2400, stored with two decimals.
        assertEquals("2400.00", order.get("order_fee").getAsString());
    }

    /**
     * Of two publications, searching for one word of the first title must list only that one, and
     * tapping it must open its detail.
     */
    @Test
    public void searchFindsAPublicationByAWordOfItsTitle() {
        login("13800000096");
        publish("徐工 汽车吊 出租");
        // The second title shares the word "出租" with the first but not the searched word, so it
        // must not match.
        publish("山推 推土机 出租");
        try (ActivityController<SearchPublicActivity> c = Robolectric.buildActivity(SearchPublicActivity.class).setup()) {
            SearchPublicActivity search = c.get();
            ((EditText) search.findViewById(R.id.et_search_name)).setText("汽车吊");
            search.findViewById(R.id.tv_search).performClick();
            RecyclerView list = search.findViewById(R.id.rv_search_list);
            waitUntil("the found one", () -> rows(list) == 1);
            row(list, 0).performClick();
            try (ActivityController<PulibcDetailActivity> d = startedActivity(PulibcDetailActivity.class)) {
                View screen = d.get().getWindow().getDecorView();
                waitUntil("its detail", () -> "徐工 汽车吊 出租".equals(text(screen, R.id.tv_device_name)));
            }
        }
    }

    /** Publishes an audited device of the logged-in user with one photo, as the publish tab sends it. */
    private static String publish(String title) {
        // device(...) supplies the single device id listed in the publication.
        return publish(title, device("小挖一号"));
    }

    /** Publishes those devices of the logged-in user with one photo, as the publish tab sends it. */
    private static String publish(String title, String... devices) {
        PublicDeviceInfoApi api = new PublicDeviceInfoApi();
        // List.of rejects null elements, so every device id must be non-null.
        api.user_equ_list = List.of(devices);
        api.title = title;
        api.contact_mobile = "13900000001";
        api.price = "300";
        api.price_type = "1";
        api.address = "浙江省杭州市西湖区";
        api.province_name = "浙江省";
        api.city_name = "杭州市";
        // These coordinates are the ones the detail test expects on the map marker.
        api.lat = "30.2741";
        api.lng = "120.1551";
        // A single photo name; an edit that adds a photo keeps this one first, and the server
        // returns it as a path ending in "/photo-a.png".
        api.equ_imgs = List.of("photo-a.png");
        // The server answers with the new publication's id in "data".
        return post(api).get("data").getAsString();
    }

    /**
     * Fetches the first page of the logged-in user's own publications as the raw JSON array, so
     * tests can read what the server stored.
     */
    private static JsonArray mine() {
        MyPublicManagerListApi api = new MyPublicManagerListApi();
        api.page = 1;
        return post(api).getAsJsonArray("data");
    }

    /**
     * Pages to the third of three devices, shrinks the publication to its first device while the
     * detail screen is paused, and checks that after resuming, the pager shows 1/1 with that
     * device.
     */
    @Test
    public void theDevicePagerStaysWithinAListThatShrankWhileAway() {
        login("13800000097");
        String id = publish("三台挖机出租", device("一号挖机"), device("二号挖机"), device("三号挖机"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PulibcDetailActivity.class).putExtra("id", id);
        try (ActivityController<PulibcDetailActivity> c = Robolectric.buildActivity(PulibcDetailActivity.class, intent).setup()) {
            View screen = c.get().getWindow().getDecorView();
            // "1/3" appears once the detail has loaded all three devices.
            waitUntil("the detail", () -> "1/3".equals(text(screen, R.id.tv_current_num)));
            screen.findViewById(R.id.tv_next).performClick();
            screen.findViewById(R.id.tv_next).performClick();
            assertEquals("三号挖机", text(screen, R.id.tv_device_name_detail));
            // Pausing leaves the detail screen in the background while the edit runs, like a user
            // stepping away.
            c.pause();
            // meanwhile the publication is edited down to its first device
            Intent edit = new Intent(RuntimeEnvironment.getApplication(), PublicDeviceActivity.class).putExtra("id", id);
            try (ActivityController<PublicDeviceActivity> e = Robolectric.buildActivity(PublicDeviceActivity.class, edit).setup()) {
                RecyclerView devices = e.get().findViewById(R.id.rv_device_manager_list);
                waitUntil("the form", () -> rows(devices) == 3);
                // Taps on the second and third device rows toggle them off, leaving only the first
                // device selected.
                row(devices, 1).performClick();
                row(devices, 2).performClick();
                ((EditText) e.get().findViewById(R.id.et_public_title)).setText("一台挖机出租");
                e.get().findViewById(R.id.btn_public_device).performClick();
                waitUntil("the saved edit", e.get()::isFinishing);
            }
            // Resuming must reload the detail, and the new title shows that it did.
            c.resume();
            waitUntil("the reloaded detail", () -> "一台挖机出租".equals(text(screen, R.id.tv_device_name)));
            // The old position pointed at the third device, beyond the new single-item list; after
            // stepping back, the pager must sit on position 1 of 1 with the first device.
            screen.findViewById(R.id.tv_pre).performClick();
            assertEquals("1/1 一号挖机", text(screen, R.id.tv_current_num) + " " + text(screen, R.id.tv_device_name_detail));
        }
    }

    /**
     * Publishes one more than a page, fills the first page, then checks that a load-more which
     * fails asks for that same second page again.
     */
    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgain() {
        login("13800000098");
        // The loop runs from 0 up to pageSize inclusive, pageSize + 1 publications in all; with a
        // pageSize of 10 that makes 11, leaving exactly one for page two.
        for (int i = 0; i <= AppConfig.pageSize; i++) {
            publish("挖机出租" + i);
        }
        try (ActivityController<PublicManagerListActivity> c = Robolectric.buildActivity(PublicManagerListActivity.class).setup()) {
            PublicManagerListActivity screen = c.get();
            RecyclerView list = screen.findViewById(R.id.rv_device_manager_list);
            SmartRefreshLayout pull = screen.findViewById(R.id.sm_public_manager);
            waitUntil("the first page", () -> rows(list) == AppConfig.pageSize);
            // onLoadMore is passed in as the load-more to retry, and the list must end with all
            // pageSize + 1 rows.
            loadMoreAfterAFailure(() -> screen.onLoadMore(pull), list, AppConfig.pageSize + 1);
        }
    }
}
