/*
 * Tests the bank card list against the test server: adding, editing, changing the default and
 * deleting cards, plus paging and a card removed from another screen. Cards are added either
 * through the add screen or straight through the API, and each result is checked both in the
 * SwipeRecyclerView rows and in the server's list. The list screen reloads when it resumes, and
 * the tests pause and resume it to pick up changes made elsewhere.
 */
package com.hjq.demo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.hjq.demo.AppTestSupport;
import com.hjq.demo.R;
import com.hjq.demo.http.api.AddBankApi;
import com.hjq.demo.http.api.BankListApi;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends AppTestSupport {

    @Test
    public void addEditSetDefaultAndDeleteCards() {
        login("13800001111");
        // Not closed, since its rows are used right through the test.
        ActivityController<BankListActivity> list = Robolectric.buildActivity(BankListActivity.class).setup();
        SwipeRecyclerView rows = list.get().findViewById(R.id.rv_bank_list);

        add(list.get(), "6222020200001111", "工商银行", true);
        add(list.get(), "6228480400002222", "农业银行", false);
        // Resuming the list reloads it, bringing in the two cards added on the other screen.
        list.pause().resume();
        waitUntil("both cards", () -> rows.getChildCount() == 2);
        // Only the first card was added with the default box checked.
        assertTrue(withText(rows.getChildAt(0), "6222020200001111") != null);   // the default comes first

        // a row tap edits that card
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        ActivityController<AddBankCardActivity> edit = startedActivity(AddBankCardActivity.class);
        TextView name = edit.get().findViewById(R.id.et_bankcard_name);
        assertEquals("农业银行", name.getText().toString());
        name.setText("农业银行杭州分行");
        edit.get().findViewById(R.id.btn_add_bank).performClick();
        waitUntil("the edit saved", () -> edit.get().isFinishing());

        // the other card becomes the default after the confirm dialog
        withText(rows.getChildAt(1), "设为默认提现卡").performClick();
        // The dialog's confirm button is found by its text in the dialog window.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitUntil("the new default first", () -> withText(rows.getChildAt(0), "6228480400002222") != null);
        // The server lists the default first, and the new default keeps the name given in the
        // edit.
        JsonArray cards = cards();
        assertEquals("农业银行杭州分行", cards.get(0).getAsJsonObject().get("bank_card_name").getAsString());
        assertEquals("1", cards.get(0).getAsJsonObject().get("is_default").getAsString());
        assertEquals("0", cards.get(1).getAsJsonObject().get("is_default").getAsString());

        // the swipe menu deletes the old card
        rows.smoothOpenRightMenu(1);
        ((android.view.View) withText(rows.getChildAt(1), "删除").getParent()).performClick();
        waitUntil("one row left", () -> rows.getChildCount() == 1);
        assertEquals(1, cards().size());
        // The default card is the one left.
        assertEquals("6228480400002222", cards().get(0).getAsJsonObject().get("bank_card_no").getAsString());
    }

    /** Adds a card through the add screen. */
    private static void add(Activity list, String number, String bank, boolean isDefault) {
        list.findViewById(R.id.btn_add_bank).performClick();
        ActivityController<AddBankCardActivity> add = startedActivity(AddBankCardActivity.class);
        Activity screen = add.get();
        ((TextView) screen.findViewById(R.id.et_bankcard_name)).setText(bank);
        ((TextView) screen.findViewById(R.id.et_bankcard_username)).setText("张三");
        ((TextView) screen.findViewById(R.id.et_user_certno)).setText("330106199001011234");
        ((TextView) screen.findViewById(R.id.et_user_phone)).setText("13800001111");
        ((CheckBox) screen.findViewById(R.id.ck_defaulte_bank)).setChecked(isDefault);
        ((TextView) screen.findViewById(R.id.et_bankcard_no)).setText(number);
        screen.findViewById(R.id.btn_add_bank).performClick();
        // The add screen finishes only once the server has saved the card.
        waitUntil("the card saved", screen::isFinishing);
    }

    /**
     * Page 1 of the user's cards as the server returns them.
     */
    private static JsonArray cards() {
        BankListApi api = new BankListApi();
        api.page = 1;
        return post(api).getAsJsonArray("data");
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgainAndADefaultSetOnPageTwoShowsPageOne() {
        login("13800001112");
        // i runs from 10 to 20, which adds 11 cards numbered 6222020200001110 to 6222020200001120,
        // one more than the 10 rows of the first page.
        for (int i = 10; i < 21; i++) {
            AddBankApi card = new AddBankApi();
            card.bank_card_no = "62220202000011" + i;
            card.bank_card_name = "工商银行";
            post(card);
        }
        ActivityController<BankListActivity> list = Robolectric.buildActivity(BankListActivity.class).setup();
        BankListActivity screen = list.get();
        SwipeRecyclerView rows = screen.findViewById(R.id.rv_bank_list);
        waitUntil("the first page", () -> rows(rows) == 10);

        // the network fails on the first load-more, the second brings the eleventh card
        loadMoreAfterAFailure(() -> screen.onLoadMore(screen.findViewById(R.id.sr_bank_list)), rows, 11);

        // Row 10 is laid out only after it is scrolled into view.
        rows.scrollToPosition(10);
        withText(row(rows, 10), "设为默认提现卡").performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Setting a default reloads only page 1: 10 rows, not 11, with the card ending 1120 now
        // first.
        waitUntil("page 1 alone, the new default first",
                () -> rows(rows) == 10 && "6222020200001120".equals(screen.adapter.getData().get(0).bank_card_no));
    }

    @Test
    public void theLastCardRemovedElsewhereLeavesTheListEmpty() {
        login("13800001113");
        // Added straight through the API, so the list shows it on its first load.
        AddBankApi card = new AddBankApi();
        card.bank_card_no = "6222020200001130";
        card.bank_card_name = "工商银行";
        post(card);
        ActivityController<BankListActivity> list = Robolectric.buildActivity(BankListActivity.class).setup();
        SwipeRecyclerView rows = list.get().findViewById(R.id.rv_bank_list);
        waitUntil("the card", () -> rows.getChildCount() == 1);

        // a second list screen deletes it, then the first comes back
        list.pause();
        try (ActivityController<BankListActivity> other = Robolectric.buildActivity(BankListActivity.class).setup()) {
            SwipeRecyclerView otherRows = other.get().findViewById(R.id.rv_bank_list);
            waitUntil("the card there", () -> otherRows.getChildCount() == 1);
            otherRows.smoothOpenRightMenu(0);
            ((android.view.View) withText(otherRows.getChildAt(0), "删除").getParent()).performClick();
            waitUntil("the card deleted", () -> rows(otherRows) == 0);
        }
        list.resume();
        // No row for the deleted card is left after the reload.
        waitUntil("no card left", () -> rows(rows) == 0);
    }
}
