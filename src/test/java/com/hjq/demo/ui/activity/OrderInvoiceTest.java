/*
 * Robolectric tests of the lease order and invoice screens against the test server. They cover the
 * order detail paging through its equipment, paying with an uploaded proof picture, choosing
 * orders for an invoice and filling its form, the form's area picker waiting for its own areas,
 * paging on an order that did not load, and retrying a failed load-more of invoices. Setup calls
 * the server API directly: publication, order and paid each switch the logged-in user with login,
 * so the order of those calls decides who is logged in when a screen opens.
 */
package com.hjq.demo.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hjq.demo.AppTestSupport;
import com.hjq.demo.R;
import com.hjq.demo.http.api.AddBankApi;
import com.hjq.demo.http.api.AddInvoiceApi;
import com.hjq.demo.http.api.InvoiceListApi;
import com.hjq.demo.http.api.LeaseOrderApi;
import com.hjq.demo.http.api.OrderCheckApi;
import com.hjq.demo.http.api.OrderDetailApi;
import com.hjq.demo.http.api.PayOrderAuditApi;
import com.hjq.demo.http.api.PublicDeviceInfoApi;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderInvoiceTest extends AppTestSupport {

    @Test
    public void orderDetailShowsTheOrderAndStepsThroughItsEquipment() {
        // Two pieces of equipment give the detail screen two pages, and a duration of 3 at a price
        // of 100 per hour gives the 300.00 total checked below.
        String order = order("13900000001", publication("13900000002", "小挖A", "小挖B"), "3");
        // The order number is assigned on the server, so the test reads it from there.
        JsonObject detail = get(orderDetail(order)).getAsJsonObject("data");

        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderId", order)).setup();
        OrderDetailActivity screen = c.get();
        // The page counter reading 1/2 marks the order as loaded.
        waitUntil("the order", () -> text(screen, R.id.tv_device_info).equals("1/2"));
        assertEquals(detail.get("order_no").getAsString(), text(screen, R.id.tv_order_code));
        assertEquals("进行中", text(screen, R.id.tv_order_state));
        assertEquals("西湖工地", text(screen, R.id.tv_order_project_name));
        assertEquals("出租信息", text(screen, R.id.tv_chegnzu_title));   // the lessee sees the lessor
        assertEquals("13900000002", text(screen, R.id.tv_chengzu_phone));
        assertEquals("100/小时", text(screen, R.id.tv_pay_type));
        assertEquals("300.00", text(screen, R.id.tv_pay_total));
        // The customer amount is the total plus five percent: 300.00 × 1.05 = 315.00.
        assertEquals("315.00", text(screen, R.id.tv_pay_customer_info));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_planform_info).getVisibility());
        assertEquals("小挖A", text(screen, R.id.tv_device_name));

        // Two clicks of next from page 1 end on page 2, so next stops at the last page and does
        // not wrap or go past it.
        screen.findViewById(R.id.tv_next).performClick();
        screen.findViewById(R.id.tv_next).performClick();
        assertEquals("2/2", text(screen, R.id.tv_device_info));
        assertEquals("小挖B", text(screen, R.id.tv_device_name));
        // One click of previous goes back to page 1.
        screen.findViewById(R.id.tv_pre).performClick();
        assertEquals("1/2", text(screen, R.id.tv_device_info));
        assertEquals("小挖A", text(screen, R.id.tv_device_name));
    }

    @Test
    public void payingUploadsTheProofAndStoresItOnTheOrder() throws Exception {
        String lessor = "13900000012", lessee = "13900000011";
        String order = order(lessee, publication(lessor, "塔吊"), "2");
        login(lessor);
        // The order is checked as the lessor before the lessee opens the pay screen.
        post(check(order));
        login(lessee);
        // A default card is stored so the pay screen can fill in the bank number.
        AddBankApi card = new AddBankApi();
        card.bank_card_no = "6222020200003333";
        card.bank_card_name = "建设银行";
        card.is_default = "1";
        post(card);

        ActivityController<PayOrderActivity> c = Robolectric.buildActivity(PayOrderActivity.class,
                new Intent().putExtra("orderId", order)).setup();
        PayOrderActivity screen = c.get();
        // Both must be present before the upload: the bank number shows the user's data arrived,
        // and the stored key id shows the upload credentials were fetched.
        waitUntil("the user's bank data and upload keys", () -> text(screen, R.id.eet_bank_no).equals("6222020200003333")
                && !MMKVHelper.getKv().getString(MMKVConfig.osskeyId, "").isEmpty());
        screen.findViewById(R.id.layout_upload).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开相机").performClick();
        // The camera option is checked only by the activity it starts; pickPicture supplies the
        // picture.
        assertEquals("com.luck.picture.lib.PictureSelectorCameraEmptyActivity",
                shadowOf(screen).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        File proof = pickPicture(screen);
        // The image view's tag holds the uploaded object's key once the upload has finished.
        waitUntil("the proof uploaded", () -> screen.findViewById(R.id.img_upload_yyzz).getTag() != null);
        String key = (String) screen.findViewById(R.id.img_upload_yyzz).getTag();
        screen.findViewById(R.id.btn_commit_audit).performClick();
        waitUntil("the payment sent", screen::isFinishing);

        JsonObject detail = get(orderDetail(order)).getAsJsonObject("data");
        // After the payment is sent, the server reports status 3.
        assertEquals("3", detail.get("status").getAsString());
        String url = detail.get("bank_pic").getAsString();
        // The stored URL must end with the key from the tag, and fetching it must return the same
        // bytes as the picked file.
        assertTrue(url, url.endsWith("/" + key));
        assertArrayEquals(Files.readAllBytes(proof.toPath()), fetch(url));
    }

    @Test
    public void invoiceOverTwoOfThreeOrders() {
        String lessor = "13900000022", lessee = "13900000021";
        String publication = publication(lessor, "装载机");
        List<String> orders = new ArrayList<>();
        // Durations of 2, 3 and 4 at 100 give 900, and with the five percent added that is the
        // 945.00 used below (900 × 1.05).
        for (String duration : new String[] {"2", "3", "4"}) {
            orders.add(order(lessee, publication, duration));
        }
        for (String order : orders) {
            // Each order is checked and paid so that it can be invoiced.
            paid(lessor, lessee, order);
        }

        // "select all", then untick one: the other two stay ticked
        ActivityController<ApplyInvoiceListActivity> list = Robolectric.buildActivity(ApplyInvoiceListActivity.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.rv_device_manager_list);
        // Three child views mean all three orders are bound.
        waitUntil("three orders", () -> rows.getChildCount() == 3);
        list.get().findViewById(R.id.cb_check_all).performClick();
        assertEquals("3/3", text(list.get(), R.id.tv_total_select));
        rows.getChildAt(1).findViewById(R.id.cb_check_apply_order).performClick();
        assertEquals("2/3", text(list.get(), R.id.tv_total_select));
        // The unticked row's amount is read off the screen, without its currency suffix, so the
        // test does not depend on which order is in row 1.
        BigDecimal unticked = new BigDecimal(((TextView) rows.getChildAt(1).findViewById(R.id.tv_total_money))
                .getText().toString().replace("元", ""));
        // The expected total is 945.00 minus the unticked order, and toPlainString keeps two
        // decimals: for example 945.00 − 315.00 = 630.00.
        assertEquals(new BigDecimal("945.00").subtract(unticked).toPlainString(), text(list.get(), R.id.tv_total_price));
        list.get().findViewById(R.id.btn_apply_invoice).performClick();

        ActivityController<AddInvoiceActivity> add = startedActivity(AddInvoiceActivity.class);
        AddInvoiceActivity form = add.get();
        assertEquals(text(list.get(), R.id.tv_total_price), text(form, R.id.tv_total_price));
        ((TextView) form.findViewById(R.id.et_contact_phone)).setText("13900000021");
        ((TextView) form.findViewById(R.id.et_contact_address)).setText("文三路100号");
        // The phone and address are filled in but the name is not, so saving must be refused and
        // the form must stay open.
        form.findViewById(R.id.btn_save_device).performClick();
        waitUntil("the refusal", () -> "请填写收件人姓名".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(form.isFinishing());
        ((TextView) form.findViewById(R.id.et_device_name)).setText("李四");

        // the area comes from the picker: 浙江省 / its first city
        waitUntil("the area picker", () -> {
            // The tap is repeated inside the wait because the picker opens only after the areas
            // have loaded, as the second-form test below checks.
            form.findViewById(R.id.tv_select_area).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        // Only the first column is moved, to index 3; the other columns keep their defaults.
        views(picker.getWindow().getDecorView(), NumberPicker.class).get(0).setValue(3);
        ((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's choice reach the area field before the field is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("浙江省杭州市", text(form, R.id.tv_select_area));
        form.findViewById(R.id.btn_save_device).performClick();
        waitUntil("the invoice sent", form::isFinishing);

        InvoiceListApi invoices = new InvoiceListApi();
        invoices.page = 1;
        // One invoice on the server confirms that the form sent a single invoice for both ticked
        // orders.
        assertEquals(1, post(invoices).getAsJsonArray("data").size());
        ActivityController<InvoiceListActivity> invoiceList = Robolectric.buildActivity(InvoiceListActivity.class).setup();
        RecyclerView invoiceRows = invoiceList.get().findViewById(R.id.rv_device_manager_list);
        waitUntil("the invoice listed", () -> invoiceRows.getChildCount() == 1);
        // The list shows the form's total followed by the currency suffix.
        assertEquals(text(form, R.id.tv_total_price) + "元",
                ((TextView) invoiceRows.getChildAt(0).findViewById(R.id.tv_total_money)).getText().toString());
        invoiceRows.getChildAt(0).performClick();
        InvoiceDetailActivity detail = startedActivity(InvoiceDetailActivity.class).get();
        waitUntil("the invoice detail", () -> text(detail, R.id.tv_chengzu_name).equals("李四"));
        assertEquals("申请中", text(detail, R.id.tv_order_state));
        assertEquals("浙江省杭州市", text(detail, R.id.tv_belong_area));
        assertEquals("文三路100号", text(detail, R.id.tv_belong_address));
        // The detail screen shows the invoice amounts in views with other names: price, tax and
        // total are in the project name, project address and time range views.
        assertEquals(text(form, R.id.tv_order_price), text(detail, R.id.tv_order_project_name));
        assertEquals(text(form, R.id.tv_tax_price), text(detail, R.id.tv_order_project_addr));
        assertEquals(text(form, R.id.tv_total_price), text(detail, R.id.tv_order_time_range));
    }

    /** A publication of the lessor's equipment (audited at once), as the app's publish screen sends it. */
    private static String publication(String lessor, String... equipment) {
        // The lessor is logged in so that the devices and the publication are created under that
        // user.
        login(lessor);
        PublicDeviceInfoApi publish = new PublicDeviceInfoApi();
        publish.user_equ_list = new ArrayList<>();
        for (String name : equipment) {
            // Each name becomes a new device, and the list collects the ids that device returns.
            publish.user_equ_list.add(device(name));
        }
        // The title uses the first name, so at least one piece of equipment must be given.
        publish.title = equipment[0] + "出租";
        publish.price = "100";
        publish.price_type = "1";
        publish.contact_mobile = lessor;
        publish.address = "杭州市西湖区";
        // The data field of the reply is the new publication's id.
        return post(publish).get("data").getAsString();
    }

    /** The lessee's order on the publication, for the given duration; the lessee stays logged in. */
    private static String order(String lessee, String publication, String duration) {
        login(lessee);
        LeaseOrderApi order = new LeaseOrderApi();
        order.publish_id = publication;
        order.duration = duration;
        order.duration_begin_date = "2024-05-01";
        order.duration_end_date = "2024-05-03";
        order.project_name = "西湖工地";
        order.project_address = "杭州市西湖区文三路";
        // The data field of the reply is the new order's id.
        return post(order).get("data").getAsString();
    }

    /** The lessor checks the order and the lessee pays it; the lessee stays logged in. */
    private static void paid(String lessor, String lessee, String order) {
        login(lessor);
        post(check(order));
        login(lessee);
        PayOrderAuditApi pay = new PayOrderAuditApi();
        pay.orderId = order;
        // The proof is only a file name, not an uploaded picture; these orders only need to be
        // paid.
        pay.bank_pic = "proof.png";
        post(pay);
    }

    /**
     * Builds the check request, which is sent as whichever user is logged in.
     */
    private static OrderCheckApi check(String order) {
        OrderCheckApi check = new OrderCheckApi();
        check.orderId = order;
        return check;
    }

    private static OrderDetailApi orderDetail(String order) {
        OrderDetailApi detail = new OrderDetailApi();
        detail.id = order;
        return detail;
    }

    @Test
    public void aSecondInvoiceFormOpensTheAreaPickerOnlyOnceItsOwnAreasAreRead() {
        login("13900000031");
        // setup makes the first form visible, so its areas load and its picker can open.
        AddInvoiceActivity first = Robolectric.buildActivity(AddInvoiceActivity.class).setup().get();
        waitUntil("the first form's area picker", () -> {
            first.findViewById(R.id.tv_select_area).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        ShadowDialog.getLatestDialog().dismiss();

        // the second form is tapped while its own areas are still to be read: no picker yet
        ActivityController<AddInvoiceActivity> second = Robolectric.buildActivity(AddInvoiceActivity.class).create().start().resume();
        Dialog latest = ShadowDialog.getLatestDialog();
        second.get().findViewById(R.id.tv_select_area).performClick();
        // The latest dialog has not changed, so the tap showed nothing, even though the first form
        // had already read its areas.
        assertSame(latest, ShadowDialog.getLatestDialog());
        // Making the form visible lets it read its own areas, and after that a tap opens its
        // picker.
        second.visible();
        waitUntil("the second form's area picker", () -> {
            second.get().findViewById(R.id.tv_select_area).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
    }

    @Test
    public void nextOnAnOrderThatDidNotLoadStaysPut() {
        login("13900000041");
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderId", "no-such-order")).setup().get();
        // The server refuses the unknown id, so the screen has no equipment to page through.
        waitUntil("the refusal", () -> "订单不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        String before = text(screen, R.id.tv_device_info);
        screen.findViewById(R.id.tv_next).performClick();
        // The counter has not changed, so next does nothing when no equipment was loaded.
        assertEquals(before, text(screen, R.id.tv_device_info));
    }

    @Test
    public void aFailedLoadMoreOfInvoicesIsAskedForAgain() {
        String lessor = "13900000052", lessee = "13900000051";
        String publication = publication(lessor, "压路机");
        // Eleven invoices, one for each paid order, fill a first page of ten and leave one for the
        // next page.
        for (int i = 0; i < 11; i++) {
            String order = order(lessee, publication, "1");
            paid(lessor, lessee, order);
            AddInvoiceApi invoice = new AddInvoiceApi();
            invoice.order_list = List.of(order);
            post(invoice);
        }
        InvoiceListActivity screen = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_device_manager_list);
        // Ten rows confirm the first page's size before load-more is tried.
        waitUntil("the first page", () -> rows(rows) == 10);

        // the network fails on the first load-more, the second brings the eleventh invoice
        loadMoreAfterAFailure(() -> screen.onLoadMore(screen.findViewById(R.id.sm_device)), rows, 11);
    }
}
