package com.hjq.demo.ui.activity;

/**
 * Build placeholder, not app code: InvoiceListActivity's title bar starts this screen from its
 * right button (its layout gives that button no text), and the real
 * ui/activity/AddDeviceActivity.java is not in the build yet. Delete this file when
 * AddDeviceActivity leaves the exclude list.
 */
public final class AddDeviceActivity extends android.app.Activity {
}
