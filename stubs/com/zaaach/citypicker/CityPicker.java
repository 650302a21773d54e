package com.zaaach.citypicker;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CityPicker (not served): a list dialog of cities, the located city first, then the
 * hot cities, then the picker's own cities; the pick reaches the listener. A located city without
 * a name shows "定位" and a tap on it asks the listener to locate; locateComplete() then fills it
 * in the dialog that is open.
 */
public class CityPicker {

    /** The state locateComplete() is given when locating worked. */
    private static final int SUCCESS = 132;

    /**
     * Ten fixed names stand in for the library's full city list, which is indexed by letter and
     * searchable.
     */
    private static final String[] CITIES = {"北京市", "上海市", "广州市", "深圳市", "杭州市", "南京市", "成都市",
            "武汉市", "西安市", "重庆市"};

    /** The list of the dialog that is open, for locateComplete(). */
    private static List<City> sShownCities;
    private static ArrayAdapter<String> sShownAdapter;

    private final Context mContext;
    private boolean mAnimation;
    private int mAnimationStyle;
    private LocatedCity mLocatedCity;
    private List<HotCity> mHotCities = new ArrayList<>();
    private OnPickListener mListener;

    private CityPicker(Context context) {
        mContext = context;
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity);
    }

    public static CityPicker from(Fragment fragment) {
        return new CityPicker(fragment.requireActivity());
    }

    public CityPicker enableAnimation(boolean enable) {
        mAnimation = enable;
        return this;
    }

    public CityPicker setAnimationStyle(int style) {
        mAnimationStyle = style;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity city) {
        mLocatedCity = city;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> cities) {
        mHotCities = cities;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        List<City> cities = new ArrayList<>();
        cities.add(mLocatedCity != null ? mLocatedCity : new LocatedCity(null, null, null));
        cities.addAll(mHotCities);
        for (String name : CITIES) {
            cities.add(new City(name, null, null));
        }
        List<String> names = new ArrayList<>();
        for (City city : cities) {
            names.add(TextUtils.isEmpty(city.getName()) ? "定位" : city.getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names);
        // This is a plain list dialog, where the library shows its own full-screen dialog
        // fragment.
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("选择城市")
                .setAdapter(adapter, (d, which) -> {
                    City city = cities.get(which);
                    if (mListener == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(city.getName())) {
                        mListener.onLocate();
                    } else {
                        mListener.onPick(which, city);
                    }
                })
                .setOnCancelListener(d -> {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                })
                .create();
        dialog.setOnDismissListener(d -> {
            if (sShownAdapter == adapter) {
                sShownAdapter = null;
                sShownCities = null;
            }
        });
        if (mAnimation && mAnimationStyle != 0) {
            dialog.getWindow().setWindowAnimations(mAnimationStyle);
        }
        sShownCities = cities;
        sShownAdapter = adapter;
        dialog.show();
    }

    /** Puts the located city at the head of the open dialog's list once locating is done. */
    public void locateComplete(LocatedCity city, int state) {
        if (sShownAdapter == null || state != SUCCESS) {
            return;
        }
        sShownCities.set(0, city);
        String name = TextUtils.isEmpty(city.getName()) ? "定位" : city.getName();
        sShownAdapter.remove(sShownAdapter.getItem(0));
        sShownAdapter.insert(name, 0);
    }
}
