package com.hjq.demo.ui.fragment;

/**
 * Build placeholder, not app code: HomePulbicAdapter (the home list's rows, also shown by the
 * publication search) holds this fragment and calls makePhone; the real fragment comes with the app
 * shell. Delete this file when ui/fragment/HomeFragment.java leaves the exclude list.
 */
public final class HomeFragment {

    public void makePhone(String phone) {
    }
}
