package com.hjq.demo.ui.activity;

import com.hjq.demo.http.bean.RspUserEquipment;

/**
 * Build placeholder, not app code: DeviceManagerListPublicNewAdapter (the publication edit screen's
 * equipment list) calls del and modify of this screen, which is not in the build yet. Delete this
 * file when ui/activity/DeviceManagerListActivity.java leaves the exclude list.
 */
public final class DeviceManagerListActivity {

    public void del(RspUserEquipment item) {
    }

    public void modify(RspUserEquipment item) {
    }
}
