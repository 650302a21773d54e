/*
 * Robolectric tests of the home shell and its tabs: the splash consent, the home list by city, the
 * publish, orders and mine tabs, the update check, and recovery from a failed load-more. Data is
 * seeded through API helpers (publication, order, paidAtOnce) that log users in and out as they
 * post, and the screens are then driven through HomeActivity's navigation. Some tests repoint
 * EasyConfig at an address with nothing behind it to make requests fail or hang, and always point
 * it back at the test server in a finally block. Audit posts run with the
 * backend.auditDelaySeconds property set to "0", which is cleared again right after. The private
 * helpers find tab fragments, order pages and adapter data so the assertions can read what the
 * lists hold.
 */
package com.hjq.demo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.demo.AppTestSupport;
import com.hjq.demo.R;
import com.hjq.demo.http.api.CompanyAuditApi;
import com.hjq.demo.http.api.GetUserInfoApi;
import com.hjq.demo.http.api.LeaseOrderApi;
import com.hjq.demo.http.api.MyPublicManagerListApi;
import com.hjq.demo.http.api.OrderCheckApi;
import com.hjq.demo.http.api.PayOrderAuditApi;
import com.hjq.demo.http.api.PublicDeviceInfoApi;
import com.hjq.demo.http.api.UserAuditApi;
import com.hjq.demo.http.bean.RspEquPublishInfo;
import com.hjq.demo.http.bean.RspLeaseOrder;
import com.hjq.demo.http.bean.RspLeaseOrderStatus;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.demo.ui.fragment.MineFragment;
import com.hjq.demo.ui.fragment.OrderFragment;
import com.hjq.demo.ui.fragment.OrderItemFragment;
import com.hjq.demo.ui.fragment.PublicFragment;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyConfig;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import okhttp3.Call;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest extends AppTestSupport {

    /**
     * The first start shows a privacy dialog; declining it and then declining the follow-up
     * finishes the splash, accepting it opens home, and a later start shows no dialog at all.
     */
    @Test
    public void firstStartAsksForConsentOnceAndDecliningTwiceExits() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting every permission up front keeps permission prompts out of the dialog counts
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup()) {
            // Declining privacy brings up a second confirm dialog, and cancelling that one too
            // closes the app.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_private_cancel).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_cancel).performClick();
            assertTrue(c.get().isFinishing());
        }
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_private_sure).performClick();
            startedActivity(HomeActivity.class).close();
        }
        // Counts the dialogs shown so far, so the third start can prove it added none because
        // consent was remembered.
        int dialogs = ShadowDialog.getShownDialogs().size();
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup()) {
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
            startedActivity(HomeActivity.class).close();
        }
    }

    /**
     * Home first lists only the located city's publications, then every city's after the
     * nationwide entry, then only the picked city's after a city is chosen from the dialog.
     */
    @Test
    public void homeListsTheCitysPublicationsOrAllAndThePickedCitys() {
        // One lessor publishes in two cities, so only the city filter separates the two titles.
        publication("13800000301", "深圳市", "南山挖掘机出租");
        publication("13800000301", "杭州市", "西湖装载机出租");
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity home = c.get();
            RecyclerView list = home.findViewById(R.id.rv_home_data);
            // the located city (Shenzhen) first
            waitUntil("the city's publications", () -> titles(list).contains("南山挖掘机出租"));
            assertFalse(titles(list).contains("西湖装载机出租"));
            home.findViewById(R.id.layout_quanguo_info).performClick();
            waitUntil("all publications", () -> titles(list).containsAll(List.of("南山挖掘机出租", "西湖装载机出租")));
            home.findViewById(R.id.tv_home_address).performClick();
            AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
            // Scans the city dialog's list for the wanted name and clicks that position.
            for (int i = 0; i < cities.getListView().getCount(); i++) {
                if ("杭州市".equals(cities.getListView().getItemAtPosition(i))) {
                    shadowOf(cities).clickOnItem(i);
                }
            }
            waitUntil("the picked city's publications", () -> !titles(list).contains("南山挖掘机出租"));
            assertTrue(titles(list).contains("西湖装载机出租"));
            // The address label must show the picked city.
            assertEquals("杭州市", ((TextView) home.findViewById(R.id.tv_home_address)).getText().toString());
        }
    }

    /**
     * Through the publish tab, a device owner checks a device, fills the form, uploads a photo and
     * picks a map address; the server must store the picked address and coordinates rather than
     * the located position.
     */
    @Test
    public void publishTabPublishesADeviceWithAPhotoAtTheMapsAddress() throws Exception {
        login("13800000311");
        device("三一挖掘机");
        // a device owner (audit_type 1) may publish
        CompanyAuditApi owner = new CompanyAuditApi();
        owner.company_name = "三一机械租赁";
        owner.audit_type = 1;
        // A zero audit delay makes the owner audit pass at once, and clearing the property right
        // after leaves other tests on the default.
        System.setProperty("backend.auditDelaySeconds", "0");
        post(owner);
        System.clearProperty("backend.auditDelaySeconds");
        // Stores the refreshed user info locally, so the app sees the user as an approved owner
        // allowed to publish.
        MMKVHelper.getKv().putString(MMKVConfig.userinfo, get(new GetUserInfoApi()).get("data").toString());
        Intent picked;
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity home = c.get();
            // Position 1 of the navigation is the publish tab.
            tab(home, 1);
            View form = fragment(home, PublicFragment.class).getView();
            // The upload token is saved to MMKV asynchronously, and the photo upload needs it.
            waitUntil("the upload settings", () -> !MMKVHelper.getKv().getString(MMKVConfig.ossStsToken, "").isEmpty());
            RecyclerView devices = form.findViewById(R.id.rv_device_manager_list);
            waitUntil("my device", () -> rows(devices) == 1);
            row(devices, 0).performClick();
            ((TextView) form.findViewById(R.id.et_public_title)).setText("三一挖掘机出租");
            ((TextView) form.findViewById(R.id.et_contact_phone)).setText("13800000311");
            ((TextView) form.findViewById(R.id.et_price_unit)).setText("500");
            // Opens the price-type picker and accepts its default choice.
            form.findViewById(R.id.tv_price_type).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            photo(home, R.id.layout_add_pic, 1);
            // the upload runs off the main thread, under the loading dialog
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The upload ends when the image view's tag is no longer the empty string.
            waitUntil("the upload", () -> !"".equals(form.findViewById(R.id.img_add_a).getTag()));
            // Clearing earlier started activities lets the peek below find the map request.
            shadowOf(home).clearNextStartedActivities();
            form.findViewById(R.id.img_locate_gps).performClick();
            // the map covers the home screen until it answers; the checked device stays checked
            c.pause();
            Intent map = shadowOf(home).peekNextStartedActivityForResult().intent;
            try (ActivityController<MapAddressSelecedActivity> m = startedActivity(MapAddressSelecedActivity.class)) {
                RecyclerView places = m.get().findViewById(R.id.rv_address);
                // More than one place is needed because row 1 is picked.
                waitUntil("places", () -> places.getAdapter() != null && places.getAdapter().getItemCount() > 1);
                // the second place near the location, not the location itself
                row(places, 1).performClick();
                m.get().findViewById(R.id.tv_select_search).performClick();
                picked = shadowOf(m.get()).getResultIntent();
            }
            shadowOf(home).receiveResult(map, Activity.RESULT_OK, picked);
            c.resume();
            // Lets every pending request finish and run its callbacks before the checkbox is read.
            settle();
            // The pause and resume around the map must not clear the device selection.
            assertTrue(((CheckBox) row(devices, 0).findViewById(R.id.cb_selected)).isChecked());
            TextView submit = form.findViewById(R.id.btn_public_device);
            assertEquals("立即发布", submit.getText().toString());
            submit.performClick();
            waitUntil("the publication", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        MyPublicManagerListApi mine = new MyPublicManagerListApi();
        mine.page = 1;
        JsonObject saved = post(mine).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("三一挖掘机出租", saved.get("title").getAsString());
        // Exactly one photo was uploaded.
        assertEquals(1, saved.getAsJsonArray("img_list").size());
        assertEquals(picked.getStringExtra("address"), saved.get("address").getAsString());
        assertEquals(picked.getStringExtra("latitude"), saved.get("lat").getAsString());
        assertEquals(picked.getStringExtra("longitude"), saved.get("lng").getAsString());
        // The stored latitude differs from the located one in MMKV, so the saved coordinates came
        // from the map pick.
        assertNotEquals(MMKVHelper.getKv().getString(MMKVConfig.latitude, ""), saved.get("lat").getAsString());
    }

    /**
     * On the orders tab the lessor accepts the order, sees the first two of four steps done, and
     * once the lessee has paid, finds the order on the finished page with its receipt opening in
     * an image preview.
     */
    @Test
    public void ordersTabListsAcceptsAndShowsTheStepsAndTheReceipt() {
        // order() leaves the lessor logged in, the one who accepts.
        String id = order("13800000321", "13800000322", "徐工吊车出租");
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity home = c.get();
            tab(home, 2);
            // The page whose type is the empty string is the all-orders page.
            RecyclerView all = orders(home, "").getView().findViewById(R.id.rv_order_list);
            waitUntil("the order", () -> rows(all) == 1);
            row(all, 0).findViewById(R.id.tv_check_device).performClick();
            // Status "2" is what the accepted order carries once the check request has answered.
            waitUntil("the acceptance", () -> "2".equals(((RspLeaseOrder) item(all, 0)).status));

            row(all, 0).findViewById(R.id.tv_look_order_state).performClick();
            waitUntil("the steps", () -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_order_state) != null);
            Dialog steps = ShadowDialog.getLatestDialog();
            List<Boolean> done = new ArrayList<>();
            for (Object step : ((BaseQuickAdapter<?, ?>) ((RecyclerView) steps.findViewById(R.id.rv_order_state)).getAdapter()).getData()) {
                done.add(((RspLeaseOrderStatus) step).checked);
            }
            // The steps' checked flags show that the first two of four steps are done.
            assertEquals(List.of(true, true, false, false), done);
            steps.findViewById(R.id.btn_dialog_custom_ok).performClick();

            // the lessee pays, and the payment passes at once
            paidAtOnce("13800000322", id);
            login("13800000321");
            // the 已完成 tab
            ViewGroup titles = (ViewGroup) ((ViewGroup) home.findViewById(R.id.magic_indicator)).getChildAt(0);
            ((ViewGroup) titles.getChildAt(0)).getChildAt(4).performClick();
            // Order pages are created only when first shown, so orders() returns null until the
            // tap takes effect.
            waitUntil("the finished tab", () -> orders(home, "4") != null && orders(home, "4").getView() != null);
            RecyclerView finished = orders(home, "4").getView().findViewById(R.id.rv_order_list);
            waitUntil("the finished order", () -> rows(finished) == 1);
            shadowOf(home).clearNextStartedActivities();
            row(finished, 0).findViewById(R.id.tv_look_feedbook).performClick();
            // Tapping the receipt starts an activity, the image preview closed below.
            waitUntil("the receipt", () -> shadowOf(home).peekNextStartedActivity() != null);
            startedActivity(ImagePreviewActivity.class).close();
        }
    }

    /**
     * Opening the finished-orders entry of the mine tab must send every first order-list request
     * with status "4".
     */
    @Test
    public void mineOrderEntryAsksOnlyForItsOwnStateFromTheFirstFetch() throws IOException {
        login("13800000323");
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            tab(c.get(), 3);
            // The entry's click records an intent for OrderListActivity, which is started after
            // the home screen closes.
            fragment(c.get(), MineFragment.class).getView().findViewById(R.id.layout_finish).performClick();
        }
        // a server that never answers, so every request the screen sends stays running in sight
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            EasyConfig.setServer("http://127.0.0.1:" + silent.getLocalPort() + "/");
            try (ActivityController<OrderListActivity> c = startedActivity(OrderListActivity.class)) {
                assertEquals("已完成订单", ((TitleBar) c.get().findViewById(R.id.tv_order_title)).getTitle().toString());
                List<String> statuses = new ArrayList<>();
                // Only calls to the silent port are read; a body without a status field is
                // recorded as null, which then fails the comparison.
                for (Call call : EasyConfig.getClient().dispatcher().runningCalls()) {
                    if (call.request().url().port() == silent.getLocalPort()) {
                        Buffer body = new Buffer();
                        call.request().body().writeTo(body);
                        JsonObject fields = JsonParser.parseString(body.readUtf8()).getAsJsonObject();
                        statuses.add(fields.has("status") ? fields.get("status").getAsString() : null);
                    }
                }
                assertFalse(statuses.isEmpty());
                // The list must be all "4", proving the very first fetch was already filtered to
                // finished orders.
                assertEquals(Collections.nCopies(statuses.size(), "4"), statuses);
            }
        } finally {
            // Points the client back at the test server whether or not the assertions passed.
            EasyConfig.setServer(server.baseUrl());
        }
    }

    /**
     * Logged out, the mine tab opens the login screen and the pager stays on home; logged in, with
     * a real-name audit pending, it shows the phone, the name, the pending tips and the
     * verification layout.
     */
    @Test
    public void mineShowsTheUserAndItsVerificationStateBehindTheLoginGate() {
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity home = c.get();
            tab(home, 3);
            startedActivity(LoginByPhoneActivity.class).close();
            // The tab switch is refused while logged out, so the pager stays on position 0.
            assertEquals(0, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getCurrentItem());

            login("13800000331");
            // A real-name audit is submitted and left pending, which the tips text reflects.
            UserAuditApi audit = new UserAuditApi();
            audit.real_name = "李四";
            audit.id_card_no = "330106199001011234";
            post(audit);
            tab(home, 3);
            View mine = fragment(home, MineFragment.class).getView();
            waitUntil("the user", () -> "实名待审核".equals(((TextView) mine.findViewById(R.id.tv_user_tips)).getText().toString()));
            assertEquals("13800000331", ((TextView) mine.findViewById(R.id.tv_user_phone)).getText().toString());
            assertEquals("李四", ((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString());
            assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_ahth).getVisibility());
        }
    }

    /**
     * With the installed version set below the server's, home must show a dialog offering version
     * 1.0.0.
     */
    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // Lowers the app's reported versionName to "0.9", below the server's 1.0.0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            // Any showing dialog with that text counts; the order in which dialogs open is not
            // assumed.
            waitUntil("the update dialog", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                    && withText(d.getWindow().getDecorView(), "发现新版本 1.0.0") != null));
        }
    }

    /** A publication of an audited device of that user, in that city; the user stays logged in. */
    private static String publication(String lessor, String city, String title) {
        // The lessor stays logged in afterwards, and callers rely on that.
        login(lessor);
        PublicDeviceInfoApi publish = new PublicDeviceInfoApi();
        publish.user_equ_list = List.of(device("徐工吊车"));
        publish.title = title;
        publish.price = "100";
        publish.price_type = "1";
        publish.contact_mobile = lessor;
        // The address is only the city name, which is all the city filter needs.
        publish.address = city;
        publish.city_name = city;
        // Returns the new publication's id.
        return post(publish).get("data").getAsString();
    }

    /** The lessee's order on a new publication of the lessor in 杭州市; the lessor is logged in after. */
    private static String order(String lessor, String lessee, String title) {
        LeaseOrderApi order = new LeaseOrderApi();
        // The publication is made under the lessor's login before switching to the lessee.
        order.publish_id = publication(lessor, "杭州市", title);
        order.duration = "8";
        login(lessee);
        String id = post(order).get("data").getAsString();
        // Logging back in as the lessor lets the caller drive the lessor's screens.
        login(lessor);
        return id;
    }

    /** The lessee pays the order, and the payment passes its audit at once. */
    private static void paidAtOnce(String lessee, String order) {
        login(lessee);
        PayOrderAuditApi pay = new PayOrderAuditApi();
        pay.orderId = order;
        pay.bank_pic = "proof.png";
        // The zero delay lets the payment audit pass at once, so the order moves on to finished
        // without waiting.
        System.setProperty("backend.auditDelaySeconds", "0");
        post(pay);
        System.clearProperty("backend.auditDelaySeconds");
    }

    /** Taps a tab of the home screen's navigation. */
    private static void tab(HomeActivity home, int position) {
        // Taps the navigation item at that position; 0 is home, 1 publish, 2 orders and 3 mine in
        // these tests.
        row(home.findViewById(R.id.rv_home_navigation), position).performClick();
        // The condition is true from the start, so this wait ends at its first check.
        waitUntil("the tab", () -> true);
    }

    /**
     * Returns the first top-level fragment of the given type in the activity, or fails the test
     * with an AssertionError when there is none; child fragments are not searched.
     */
    private static <F extends Fragment> F fragment(HomeActivity home, Class<F> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The orders tab's page of that status, or null while it is not made. */
    private static OrderItemFragment orders(HomeActivity home, String status) {
        for (Fragment page : fragment(home, OrderFragment.class).getChildFragmentManager().getFragments()) {
            if (status.equals(((OrderItemFragment) page).getType())) {
                return (OrderItemFragment) page;
            }
        }
        return null;
    }

    /**
     * Reads the titles from the adapter's data rather than from the views, so every row counts,
     * even one that is off screen.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            titles.add(((RspEquPublishInfo) item(list, i)).title);
        }
        return titles;
    }

    /**
     * Returns the adapter's data object at that position, which callers cast to the bean type the
     * list holds.
     */
    private static Object item(RecyclerView list, int position) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(position);
    }

    /**
     * Eleven publications in one city fill a ten-row first page; a load-more that fails stops its
     * spinner, and the next one brings the eleventh row.
     */
    @Test
    public void aFailedLoadMoreOnHomeStopsAndTheNextOneBringsThatPage() {
        for (int i = 1; i <= 11; i++) {
            publication("13800000341", "成都市", "成都挖掘机" + i);
        }
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity home = c.get();
            RecyclerView list = home.findViewById(R.id.rv_home_data);
            // The located city's label appears first, and settle lets its own requests finish
            // before another city is picked.
            waitUntil("the located city", () -> text(home, R.id.tv_home_address).length() > 0);
            settle();
            home.findViewById(R.id.tv_home_address).performClick();
            AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
            for (int i = 0; i < cities.getListView().getCount(); i++) {
                if ("成都市".equals(cities.getListView().getItemAtPosition(i))) {
                    shadowOf(cities).clickOnItem(i);
                }
            }
            // The newest title must already be on the first page, so this page is the picked
            // city's first page of ten.
            waitUntil("the first page", () -> rows(list) == 10 && titles(list).contains("成都挖掘机11"));
            loadMoreFailsThenWorks(home.findViewById(R.id.sr_home), list, 11);
        }
    }

    /**
     * Eleven orders by one lessee fill the lessor's first page of ten, and the load-more check
     * brings the eleventh.
     */
    @Test
    public void aFailedLoadMoreOfOrdersStopsAndTheNextOneBringsThatPage() {
        String publication = publication("13800000351", "杭州市", "柳工装载机出租");
        login("13800000352");
        for (int i = 0; i < 11; i++) {
            LeaseOrderApi order = new LeaseOrderApi();
            order.publish_id = publication;
            order.duration = "2";
            post(order);
        }
        login("13800000351");
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity home = c.get();
            tab(home, 2);
            View page = orders(home, "").getView();
            RecyclerView all = page.findViewById(R.id.rv_order_list);
            waitUntil("the first page", () -> rows(all) == 10);
            loadMoreFailsThenWorks(page.findViewById(R.id.sm_order_item_list_new), all, 11);
        }
    }

    /**
     * A row that offered the check, once the order is checked and paid elsewhere, must after a
     * refresh show only the receipt and hide the check.
     */
    @Test
    public void aFinishedOrderInARowThatOfferedTheCheckOffersOnlyTheReceipt() {
        String id = order("13800000361", "13800000362", "三一泵车出租");
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity home = c.get();
            tab(home, 2);
            OrderItemFragment page = orders(home, "");
            RecyclerView all = page.getView().findViewById(R.id.rv_order_list);
            waitUntil("the order", () -> rows(all) == 1);
            // A new order offers the check to the lessor.
            assertEquals(View.VISIBLE, row(all, 0).findViewById(R.id.tv_check_device).getVisibility());

            // checked and paid elsewhere; the payment passes at once
            OrderCheckApi check = new OrderCheckApi();
            check.orderId = id;
            post(check);
            paidAtOnce("13800000362", id);
            login("13800000361");
            // The screen was not told about the changes, so a refresh is needed to reload the row.
            page.onRefresh(page.getView().findViewById(R.id.sm_order_item_list_new));
            // Status "4" is the finished state checked below.
            waitUntil("the finished order", () -> "4".equals(((RspLeaseOrder) item(all, 0)).status));
            View row = row(all, 0);
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_look_feedbook).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.tv_check_device).getVisibility());
        }
    }

    /**
     * Leaving the orders tab and coming back must not add or drop any of its five page titles.
     */
    @Test
    public void theOrdersTabKeepsItsFiveTitlesAfterPagingAwayAndBack() {
        login("13800000371");
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity home = c.get();
            tab(home, 2);
            tab(home, 0);
            tab(home, 2);
            ViewGroup navigator = (ViewGroup) ((ViewGroup) home.findViewById(R.id.magic_indicator)).getChildAt(0);
            assertEquals(5, ((ViewGroup) navigator.getChildAt(0)).getChildCount());
        }
    }

    /**
     * Pulls up for more while no server answers, then again with the server back: the first
     * pull stops its spinner, and the second brings the page the first could not.
     */
    private static void loadMoreFailsThenWorks(SmartRefreshLayout layout, RecyclerView list, int all) {
        // the build has the layout's kernel only, without its footers: a plain view stands in
        layout.setRefreshFooter(new RefreshFooterWrapper(new View(layout.getContext())));
        // Clearing earlier toasts makes the wait below see only the toast from this failure.
        ShadowToast.reset();
        // Nothing listens on loopback port 1, so the request fails quickly instead of hanging.
        EasyConfig.setServer("http://127.0.0.1:1/");
        try {
            // autoLoadMore returns true when it starts a load.
            assertTrue(layout.autoLoadMore());
            // The failure is over once its toast has shown and the layout is back in the None
            // state, meaning the spinner has stopped.
            waitWithClock("the failed load-more to end",
                    () -> ShadowToast.getTextOfLatestToast() != null && layout.getState() == RefreshState.None);
        } finally {
            EasyConfig.setServer(server.baseUrl());
        }
        // The second load-more, with the server back, must bring the page the first failed to
        // fetch.
        assertTrue(layout.autoLoadMore());
        waitWithClock("the second page", () -> rows(list) == all);
    }

    /** Like waitUntil, with the screen's clock running for the layout's animations. */
    private static void waitWithClock(String what, BooleanSupplier condition) {
        // Before each check the main looper's clock moves on 100 ms, so timed animation steps and
        // the callbacks that follow them can run.
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits until no request is under way, then runs what their answers posted. */
    private static void settle() {
        // Running calls drop to zero once every answer has arrived; idling then runs the callbacks
        // those answers posted to the main thread.
        waitUntil("the requests", () -> EasyConfig.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
