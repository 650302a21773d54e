package com.hjq.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : ViewPager 的 Fragment 适配器
 *
 * Keeps the legacy behaviour of telling each page setUserVisibleHint when it comes into or goes
 * out of view: pages refresh through it.
 */
@SuppressWarnings("deprecation")
public class FragmentPagerAdapter<F extends Fragment> extends androidx.fragment.app.FragmentPagerAdapter {

    private final List<F> mFragmentSet = new ArrayList<>();

    public FragmentPagerAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    public FragmentPagerAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    private FragmentPagerAdapter(FragmentManager manager) {
        // Pages are told setUserVisibleHint, and the legacy lifecycle behaviour is kept.
        super(manager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @NonNull
    @Override
    public F getItem(int position) {
        // Throws for a position outside 0..getCount()-1.
        return mFragmentSet.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentSet.size();
    }

    /**
     * Does not call notifyDataSetChanged().
     */
    public void addFragment(F fragment) {
        mFragmentSet.add(fragment);
    }

    /** The index of the first page of that class, or -1 for null or a class that is not added. */
    public int getFragmentIndex(Class<? extends F> fragmentClass) {
        for (int i = 0; i < mFragmentSet.size(); i++) {
            // Exact class match: a subclass of fragmentClass does not count.
            if (mFragmentSet.get(i).getClass() == fragmentClass) {
                return i;
            }
        }
        return -1;
    }
}
