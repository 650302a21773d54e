package com.ixbevel.dialoglibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void loadingDialogShowsOnceAndDismisses() {
        LoadingDialogUtils loading = new LoadingDialogUtils(activity);
        loading.show();
        shadowOf(Looper.getMainLooper()).idle();
        NoticeDialog dialog = loading.getNoticeDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.progressBar).isShown());

        loading.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog == loading.getNoticeDialog());

        loading.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(loading.getNoticeDialog());
    }
}
