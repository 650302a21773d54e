/*
 * Robolectric tests of the map screens. The device location history must draw, as a polyline,
 * exactly the track the server returns for the chosen time span. The address picker must return an
 * address with its latitude and longitude, whether the place was chosen by dragging the map, by
 * searching, or before the map was moved away from every place. The picker tests rely on a
 * location fix whose nearest place the first wait expects, and on fixed places around each map
 * centre. firstPlace checks the place list and assertResult checks the returned intent.
 */
package com.hjq.demo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hjq.bar.TitleBar;
import com.hjq.demo.AppTestSupport;
import com.hjq.demo.R;
import com.hjq.demo.http.api.GetDeviceHisGpsApi;
import com.hjq.demo.http.bean.PoiBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest extends AppTestSupport {

    @Test
    public void historyBetweenTwoTimesDrawsTheServersTrack() throws Exception {
        // A logged-in user is needed to create the device whose id the locate screen receives.
        login("13800000062");
        String id = device("小挖一号");
        Intent intent = new Intent().putExtra("id", id)
                .setClassName("com.hjq.demo", DeviceLocateActivity.class.getName());
        try (ActivityController<DeviceLocateActivity> locate = Robolectric.buildActivity(DeviceLocateActivity.class, intent).setup()) {
            ((TitleBar) locate.get().findViewById(R.id.tv_top_title)).getRightView().performClick();
            try (ActivityController<DeviceLocateHistoryActivity> c = startedActivity(DeviceLocateHistoryActivity.class)) {
                DeviceLocateHistoryActivity activity = c.get();
                TextView begin = activity.findViewById(R.id.tv_begin_date);
                TextView end = activity.findViewById(R.id.tv_end_date);
                begin.performClick();
                AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
                NumberPicker year = views(picker.getWindow().getDecorView(), NumberPicker.class).get(0);
                // Moving the begin year back by one makes the span a year long, which the size
                // check below counts on for a long track.
                year.setValue(year.getValue() - 1);
                picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                end.performClick();
                // The end date is accepted as the picker offers it.
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // Running the main looper lets the dialogs' callbacks write both dates before the
                // query reads them.
                shadowOf(Looper.getMainLooper()).idle();
                activity.findViewById(R.id.tv_confirm_qry).performClick();

                BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
                // The first overlay added is taken to be the track polyline.
                waitUntil("the track", () -> !map.getOverlays().isEmpty());
                List<LatLng> points = ((Polyline) map.getOverlays().get(0)).getPoints();
                // The test sends the same request directly with the dates shown on screen, so the
                // expected track is the server's own answer.
                GetDeviceHisGpsApi history = new GetDeviceHisGpsApi();
                history.id = id;
                history.begin_time = begin.getText().toString();
                history.end_time = end.getText().toString();
                JsonArray track = post(history).getAsJsonArray("data");
                assertTrue(track.size() > 100);
                // The polyline has one point per track entry, so no point was dropped or merged.
                assertEquals(track.size(), points.size());
                JsonObject last = track.get(track.size() - 1).getAsJsonObject();
                // The last point must match exactly, with delta 0, so the screen passes
                // coordinates through without rounding.
                assertEquals(last.get("lat").getAsDouble(), points.get(points.size() - 1).latitude, 0);
                // The map centre's longitude equals the last point's, which shows the screen moves
                // the camera to the end of the track.
                assertEquals(last.get("lng").getAsDouble(), map.getMapStatus().target.longitude, 0);
            }
        }
    }

    @Test
    public void addressPickedByDraggingTheMapGoesBackToTheCaller() {
        try (ActivityController<MapAddressSelecedActivity> c = Robolectric.buildActivity(MapAddressSelecedActivity.class).setup()) {
            MapAddressSelecedActivity activity = c.get();
            RecyclerView list = activity.findViewById(R.id.rv_address);
            // The list starts from the location fix, and waiting for this place means the first
            // search has finished before the map is moved.
            waitUntil("places around the location fix", () -> firstPlace(list, "深圳市民中心"));
            BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
            // Moving the centre is expected to start a new search around it, and the next wait
            // looks for that search's first place.
            map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(23.1060, 113.3240)));
            waitUntil("places around the map centre", () -> firstPlace(list, "广州塔"));
            row(list, 0).performClick();
            activity.findViewById(R.id.tv_select_search).performClick();
            // The returned coordinates are the picked place's, not the map centre's: 23.1064 and
            // 113.3245 instead of 23.1060 and 113.3240.
            assertResult(activity, "广东省广州市海珠区阅江西路222号", "23.1064", "113.3245");
        }
    }

    @Test
    public void addressPickedBySearchGoesBackToTheCaller() {
        try (ActivityController<MapAddressSelecedActivity> c = Robolectric.buildActivity(MapAddressSelecedActivity.class).setup()) {
            MapAddressSelecedActivity activity = c.get();
            RecyclerView list = activity.findViewById(R.id.rv_address);
            waitUntil("places around the location fix", () -> firstPlace(list, "深圳市民中心"));
            activity.findViewById(R.id.tv_home_hint).performClick();
            // The intent is only peeked, so startedActivity can still take it on the next line; it
            // is kept so the result can be matched back to this request.
            Intent search = shadowOf(activity).peekNextStartedActivityForResult().intent;
            try (ActivityController<MapAddressSearchSelecedActivity> s = startedActivity(MapAddressSearchSelecedActivity.class)) {
                MapAddressSearchSelecedActivity searchActivity = s.get();
                // The search screen is expected to be scoped to the city of the location fix.
                assertEquals("深圳市", ((TextView) searchActivity.findViewById(R.id.tv_city)).getText().toString());
                ((EditText) searchActivity.findViewById(R.id.tv_search_name)).setText("会展");
                RecyclerView found = searchActivity.findViewById(R.id.rv_address);
                // Exactly one suggestion is expected for this query, so row 0 is that place.
                waitUntil("suggestions", () -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
                row(found, 0).performClick();
                ((TitleBar) searchActivity.findViewById(R.id.tv_top_title)).getRightView().performClick();
                assertTrue(searchActivity.isFinishing());
                // Robolectric does not route the result by itself, so the test hands it back to
                // the picker with the original request intent.
                shadowOf(activity).receiveResult(search, Activity.RESULT_OK, shadowOf(searchActivity).getResultIntent());
            }
            // The returned place recentres the picker, and its list is then expected to start with
            // that place.
            waitUntil("places around the found one", () -> firstPlace(list, "深圳会展中心"));
            row(list, 0).performClick();
            activity.findViewById(R.id.tv_select_search).performClick();
            assertResult(activity, "广东省深圳市福田区福华三路111号", "22.5366", "114.0593");
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean firstPlace(RecyclerView list, String name) {
        // A missing adapter or an empty list counts as not loaded yet, so the wait keeps polling
        // instead of failing.
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // The cast assumes the list uses a quick adapter of PoiBean, and only the first row's name
        // is compared.
        return adapter != null && adapter.getItemCount() > 0
                && name.equals(((BaseQuickAdapter<PoiBean, ?>) adapter).getData().get(0).name);
    }

    /**
     * Checks that the picker finished with RESULT_OK and carries the three extras; all three are
     * compared as strings, so the coordinates must match in their exact text form.
     */
    private static void assertResult(Activity activity, String address, String latitude, String longitude) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(address, result.getStringExtra("address"));
        assertEquals(latitude, result.getStringExtra("latitude"));
        assertEquals(longitude, result.getStringExtra("longitude"));
    }

    @Test
    public void aPlaceCheckedBeforeDraggingToWhereNoneIsNearIsReturned() {
        try (ActivityController<MapAddressSelecedActivity> c = Robolectric.buildActivity(MapAddressSelecedActivity.class).setup()) {
            MapAddressSelecedActivity activity = c.get();
            RecyclerView list = activity.findViewById(R.id.rv_address);
            waitUntil("places around the location fix", () -> firstPlace(list, "深圳市民中心"));
            // The first place is ticked before the drag, and the test checks that this choice
            // survives the move.
            row(list, 0).performClick();
            // no place of the table lies within 2 km of this centre
            BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
            map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.0, 100.0)));
            // Idling the main looper lets the move's handling run before the confirm is tapped.
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.tv_select_search).performClick();
            // The result is the place ticked at the fix, so a search that finds nothing around the
            // new centre does not clear the choice.
            assertResult(activity, "广东省深圳市福田区福中三路", "22.543099", "114.057868");
        }
    }
}
