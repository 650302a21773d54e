package com.hjq.demo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

import okhttp3.Call;

/**
 *    desc   : 业务 Fragment 基类
 *
 * Inflates {@link #getLayoutId()} and runs {@link #initView()} in onCreateView; runs
 * {@link #initData()} in onActivityCreated, after the host's onCreate, so that a fragment declared
 * in the host's layout already has what the host's initView set on it. The loading dialog is the
 * host activity's; as the listener of its requests it shows that dialog while one runs and toasts a
 * failure.
 */
public abstract class AppFragment<A extends AppActivity> extends Fragment
        implements View.OnClickListener, OnHttpListener<Object> {

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment has no host.
     */
    private A mActivity;
    private View mRootView;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast is unchecked. A host that is not an A fails later, with a ClassCastException
        // where the value is first used as an A.
        mActivity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the dialog, start and finish helpers below do nothing once the fragment has
        // left its host.
        mActivity = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here: the fragment manager adds the returned view to the container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        // Runs after mRootView is set, so findViewById works inside initView.
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so findViewById returns null rather than views of a destroyed
        // layout.
        mRootView = null;
    }

    /** The host activity, or null while not attached. */
    public A getAttachActivity() {
        return mActivity;
    }

    /** A view of this fragment's layout, or null before it is made. */
    public <V extends View> V findViewById(@IdRes int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    @Override
    public void onClick(View view) {
    }

    public void toast(Object text) {
        ToastUtils.show(String.valueOf(text));
    }

    public void showDialog() {
        if (mActivity != null) {
            mActivity.showDialog();
        }
    }

    public void hideDialog() {
        if (mActivity != null) {
            mActivity.hideDialog();
        }
    }

    public void startActivity(Class<? extends Activity> clazz) {
        if (mActivity != null) {
            startActivity(new Intent(mActivity, clazz));
        }
    }

    /** Finishes the host activity. */
    public void finish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void onStart(Call call) {
        // The request's start and end show and hide the host activity's dialog, not one of the
        // fragment.
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        ToastUtils.show(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }
}
