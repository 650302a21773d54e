package com.hjq.demo.ui.activity;

/**
 * Build placeholder, not app code: InvoiceListAdapter declares an (unused) field of this type, and
 * the real ui/activity/DeviceManagerListActivity.java pulls in the device and video screens, which
 * are not in the build yet. Delete this file when DeviceManagerListActivity leaves the exclude list.
 */
public final class DeviceManagerListActivity {
}
