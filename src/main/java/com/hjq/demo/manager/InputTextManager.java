/*
 * The Builder collects input views and a main view. build() copies the inputs, and attach() makes
 * the manager the text watcher of each input and records it in BOUND under the main view. After
 * each change, notifyChanged disables the main view if any input is empty and enables it
 * otherwise.
 */
package com.hjq.demo.manager;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 *    desc   : 文本输入辅助类: the main view (a submit button) is enabled only while every added input
 *             has text. A new binding of the same main view replaces the earlier one.
 */
public final class InputTextManager implements TextWatcher {

    /**
     * Holds one manager per main view, so a later binding can find and unhook the earlier one.
     */
    private static final Map<View, InputTextManager> BOUND = new WeakHashMap<>();

    private final View mMainView;
    private final List<TextView> mViews;

    private InputTextManager(View mainView, List<TextView> views) {
        mMainView = mainView;
        mViews = views;
    }

    /**
     * The activity is not used. Each call starts a fresh Builder.
     */
    public static Builder with(Activity activity) {
        return new Builder();
    }

    private void attach() {
        // put() returns the earlier manager of the same main view. Its watchers are removed so two
        // managers do not both set the button's state.
        InputTextManager old = BOUND.put(mMainView, this);
        if (old != null) {
            for (TextView view : old.mViews) {
                view.removeTextChangedListener(old);
            }
        }
        for (TextView view : mViews) {
            view.addTextChangedListener(this);
        }
        // Sets the state at once. For example, with two inputs and one of them empty, the button
        // starts disabled.
        notifyChanged();
    }

    private void notifyChanged() {
        for (TextView view : mViews) {
            // The first empty input disables the main view and stops the check. With no inputs at
            // all, the main view is enabled.
            if (view.getText().toString().isEmpty()) {
                mMainView.setEnabled(false);
                return;
            }
        }
        mMainView.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

    public static final class Builder {

        private final List<TextView> mViews = new ArrayList<>();
        private View mMainView;

        public Builder addView(TextView view) {
            mViews.add(view);
            return this;
        }

        public Builder setMain(View view) {
            mMainView = view;
            return this;
        }

        /**
         * setMain must have been called, since notifyChanged calls setEnabled on the main view.
         */
        public InputTextManager build() {
            // Copies the list so later addView calls on this builder do not change the built
            // manager.
            InputTextManager manager = new InputTextManager(mMainView, new ArrayList<>(mViews));
            manager.attach();
            return manager;
        }
    }
}
