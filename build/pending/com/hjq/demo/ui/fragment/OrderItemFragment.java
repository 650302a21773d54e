package com.hjq.demo.ui.fragment;

/**
 * Build placeholder, not app code: PoiAddressListAdapter and PoiAddressListNewAdapter declare an
 * (unused) field of this type, and the real ui/fragment/OrderItemFragment.java pulls in the whole
 * app shell, which is not in the build yet. Delete this folder (build/pending, and its
 * compileSourceRoot in pom.xml) when OrderItemFragment leaves the exclude list.
 */
public final class OrderItemFragment {
}
