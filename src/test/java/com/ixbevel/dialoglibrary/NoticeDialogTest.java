/*
 * Checks the notice dialog helpers and the loading dialog under Robolectric on a plain Activity.
 * The demo helpers show a two-button confirm dialog and a one-button notice, and the test reads
 * their texts and button colour and checks which clicks reach the listener. The loading test
 * checks that a second show keeps the same dialog and that dismiss hides it and clears it.
 */
package com.ixbevel.dialoglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixbevel.dialoglibrary.demo.NoticeDialogDemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the text of the TextView with that id in the dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void noticeDialogShowsItsTextsAndEachButtonDismissesIt() {
        View[] clicked = new View[1];
        NoticeDialogDemo.Companion.showSureDialog(activity, "删除", "确定删除吗？",
                R.color.by_select_color_blue, v -> clicked[0] = v);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("删除", text(dialog, R.id.title));
        assertEquals("确定删除吗？", text(dialog, R.id.content));
        assertEquals("取消", text(dialog, R.id.cancel));
        // The confirm button takes the colour resource passed to showSureDialog.
        assertEquals(activity.getColor(R.color.by_select_color_blue),
                ((TextView) dialog.findViewById(R.id.sure)).getCurrentTextColor());

        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel dismisses the dialog without calling the listener.
        assertNull(clicked[0]);

        NoticeDialogDemo.Companion.showKnowDialog(activity, "提示", "已提交", "知道了",
                R.color.by_select_color_blue, v -> clicked[0] = v);
        Dialog know = ShadowDialog.getLatestDialog();
        assertEquals("知道了", text(know, R.id.sure));
        // The notice dialog has no cancel button, only the confirm one.
        assertNull(know.findViewById(R.id.cancel));
        know.findViewById(R.id.sure).performClick();
        assertFalse(know.isShowing());
        // The listener receives the confirm view itself.
        assertEquals(R.id.sure, clicked[0].getId());
    }

    @Test
    public void loadingDialogShowsOnceAndDismisses() {
        LoadingDialogUtils loading = new LoadingDialogUtils(activity);
        loading.show();
        // Runs any work queued on the main looper by show before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        NoticeDialog dialog = loading.getNoticeDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.progressBar).isShown());

        loading.show();
        shadowOf(Looper.getMainLooper()).idle();
        // A second show while the dialog is up keeps the same dialog instance.
        assertTrue(dialog == loading.getNoticeDialog());

        loading.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // After dismiss the utility no longer holds a dialog, so the next show starts from none.
        assertNull(loading.getNoticeDialog());
    }
}
