/*
 * A notice dialog whose layout, texts, text colors, images, visibility and click handlers are
 * first stored in maps by one of two builders, then applied to the inflated views in onCreate. The
 * builders write straight into the dialog's private fields, so a setting made on a builder only
 * takes effect if it comes before create() or show() makes onCreate run. Builder accepts any
 * layout id, while BuilderDefaultNotice fills the title, content, cancel and sure ids of the
 * default layout. Every click handler that is stored is wrapped so the dialog dismisses before the
 * caller's listener runs.
 */
package com.ixbevel.dialoglibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 提示对话框
 */
public class NoticeDialog extends Dialog {

    private int style;
    private Context mContext;
    /**
     * Pending settings keyed by view id, replayed onto the views in onCreate; putting the same id
     * again replaces the earlier value.
     */
    private Map<Integer, View.OnClickListener> onClickListenerMap = new HashMap<>();
    private Map<Integer, String> textMap  = new HashMap<>();
    /**
     * Values are View visibility constants such as View.GONE, passed unchanged to setVisibility.
     */
    private Map<Integer, Integer> visiableMap  = new HashMap<>();
    private Map<Integer, Integer> imageViewMap  = new HashMap<>();
    /**
     * Values are resource ids, read first as a color state list XML and otherwise as a plain
     * color.
     */
    private Map<Integer, Integer> textColorMap  = new HashMap<>();
    private boolean canceledOnTouchOutside = true;
    private boolean canCancel = true;
    /**
     * Used when setLayoutId is never called; BuilderDefaultNotice depends on this layout holding
     * the title, content, cancel and sure ids.
     */
    private int resId = R.layout.by_show_notice;

    /**
     * Applies the immersive flags again (only when isFullScreen) before changing gravity, so the
     * window must already exist.
     */
    public void setGravity(int gravity){
        Window window = getWindow();
        hideBottomLine(window);
        window.setGravity(gravity);
    }
    /**
     * The context must be an Activity or the cast throws; the width replaces the four-fifths width
     * set in onCreate, so call this after the dialog is created.
     */
    public void setWidth(int width){
        Activity activity = (Activity) mContext;
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        getWindow().setAttributes(lp);
    }

    /**
     * dialog显示与隐藏的动画，0 表示不设置
     */
    private int animalStyle;
    /**
     * Zero leaves the window's current animations unchanged.
     */
    public void setWindowAnimations(int style){
        if(style==0){
            return;
        }
        getWindow().setWindowAnimations(style);
    }

    /**
     * Private, so instances only come from the two builders.
     */
    private NoticeDialog(Context context, int style) {
        super(context, style);
        this.style = style;
        init(context);
    }

    /**
     * Set through setHideBottomLine; when true, hideBottomLine adds the immersive sticky, hide
     * navigation and fullscreen flags to the decor view.
     */
    private boolean isFullScreen = false;
    private void init(Context context) {
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWindowAnimations(animalStyle);
        super.onCreate(savedInstanceState);
        // Order matters: setContentView must come before the init calls below, because each of
        // them looks up views with findViewById.
        Window window = getWindow();
        hideBottomLine(window);
        window.setGravity(Gravity.CENTER);
        setContentView(resId);
        Activity activity = (Activity) mContext;
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width becomes four fifths of the display width, e.g. 1080 px gives 1080 * 4 / 5 =
        // 864 px; the height is left as set by the theme.
        lp.width = d.getWidth() * 4 / 5; // 宽度
        getWindow().setAttributes(lp);
        setCanceledTouchOutside(canceledOnTouchOutside);
        setCanCancelable(canCancel);
        // Stored listeners are wired first, then texts, images, visibility and colors; an id
        // missing from the layout makes the listener or visibility step throw.
        initListener();
        initText();
        initImageView();
        initVisibility();
        initTextColor();
    }

    private void hideBottomLine(Window window) {
        if(!isFullScreen){
            return;
        }
        int systemUi = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(systemUi);
    }

    private void initImageView() {
        for (Integer viewId : imageViewMap.keySet()) {
            setImageView(viewId,imageViewMap.get(viewId));
        }
    }

    private void initTextColor() {
        for (Integer viewId : textColorMap.keySet()) {
            setTextColor(viewId,textColorMap.get(viewId));
        }
    }

    private void setCanCancelable(boolean canCancel) {
        setCancelable(canCancel);
    }

    private void initVisibility() {
        for (Integer viewId : visiableMap.keySet()) {
            setVisibility(viewId,visiableMap.get(viewId));
        }
    }

    private void initText() {
        for (Integer viewId : textMap.keySet()) {
            setText(viewId,textMap.get(viewId));
        }
    }


    private void initListener() {
        for (Integer viewId : onClickListenerMap.keySet()) {
            setOnclickListener(viewId, onClickListenerMap.get(viewId));
        }
    }

    /**
     * findViewById returns null for an id not in the layout, which throws here; the wrapper calls
     * dismiss() before the listener, so the listener runs while the dialog is already closing.
     */
    public void setOnclickListener(int viewId,View.OnClickListener onClickListener){
        findViewById(viewId).setOnClickListener(v -> {
            dismiss();
            onClickListener.onClick(v);
        });
    }
    public View getView(int viewId){
        return findViewById(viewId);
    }

    /**
     * As with listeners, an id not present in the layout throws instead of being skipped.
     */
    public void setVisibility(int viewId,int visiableType){
        findViewById(viewId).setVisibility(visiableType);
    }



    /**
     * The instanceof test is false both for a missing id and for a view that is not a TextView, so
     * both are skipped silently.
     */
    public void setText(int viewId,String text){
        if(findViewById(viewId) instanceof TextView) {
            ((TextView) findViewById(viewId)).setText(text);
        }
    }

    public void setImageView(int viewId,int imgId){
        if(findViewById(viewId) instanceof ImageView) {
            ((ImageView) findViewById(viewId)).setImageResource(imgId);
        }
    }

    /**
     * If reading or parsing colorId as XML throws, the catch treats it as a plain color resource;
     * try-with-resources closes the parser in both cases.
     */
    public void setTextColor(int viewId,int colorId){
        if(findViewById(viewId) instanceof TextView) {
            try(XmlResourceParser xrp = mContext.getResources().getXml(colorId)){
                ColorStateList csl = ColorStateList.createFromXml(mContext.getResources(), xrp);
                ((TextView) findViewById(viewId)).setTextColor(csl);
            }catch (Exception e){
                ((TextView) findViewById(viewId)).setTextColor(mContext.getResources().getColor(colorId));
            }

        }
    }

    /**
     * LinkMovementMethod is set so ClickableSpans inside the spannable text respond to taps.
     */
    public void setText(int viewId,SpannableString ssb){
        if(findViewById(viewId) instanceof TextView) {
            ((TextView) findViewById(viewId)).setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView) findViewById(viewId)).setText(ssb);
        }
    }

    public void setCanceledTouchOutside(Boolean cancel){
        setCanceledOnTouchOutside(cancel);
    }



    /**
     * General builder for any layout: settings are keyed by arbitrary view ids of the layout given
     * to setLayoutId.
     */
    public static class Builder{

        private NoticeDialog dialog;

        public Builder(Context context, int style) {
            dialog = new NoticeDialog(context, style);
        }

        public Builder(Context context) {
            dialog = new NoticeDialog(context,ConstDialogStyle.Companion.getDEFAULT_STYLE());
        }

        public Builder setLayoutId(int resId){
            dialog.resId = resId;
            return this;
        }

        public Builder setOnclickListener(int id, View.OnClickListener listener){
            dialog.onClickListenerMap.put(id,listener);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel){
            dialog.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCanCancel(boolean cancel){
            dialog.canCancel = cancel;
            return this;
        }

        public Builder setText(int viewId,String text){
            dialog.textMap.put(viewId,text);
            return this;
        }

        public Builder setTextColor(int viewId,int color){
            dialog.textColorMap.put(viewId,color);
            return this;
        }

        public Builder setHideBottomLine(boolean isHide){
            dialog.isFullScreen = isHide;
            return this;
        }

        public Builder setWindowAnimations(int animalStyle){
            dialog.animalStyle = animalStyle;
            return this;
        }

        /**
         * Dialog.create() exists only from API 21, so on older versions onCreate instead runs
         * inside show().
         */
        public NoticeDialog create(){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                dialog.create();
            }
            return dialog;
        }

        public NoticeDialog show(){
            dialog.show();
            return dialog;
        }

    }

    /**
     * Builder bound to the default layout's fixed ids; it offers no setLayoutId, so the dialog
     * always inflates by_show_notice.
     */
    public static class BuilderDefaultNotice{

        private NoticeDialog dialog;

        public BuilderDefaultNotice(Context context, int style) {
            dialog = new NoticeDialog(context, style);
        }

        public BuilderDefaultNotice(Context context) {
            dialog = new NoticeDialog(context,ConstDialogStyle.Companion.getDEFAULT_STYLE());
        }

        public BuilderDefaultNotice setTitle(String title){
            // A null or empty title hides the title view with GONE; the text is still stored and
            // applied to the hidden view.
            if(TextUtils.isEmpty(title)){
                dialog.visiableMap.put(R.id.title,View.GONE);
            }
            dialog.textMap.put(R.id.title,title);
            return this;
        }

        public BuilderDefaultNotice setContent(String content){
            dialog.textMap.put(R.id.content,content);
            return this;
        }

        public BuilderDefaultNotice setCancel(String content){
            dialog.textMap.put(R.id.cancel,content);
            return this;
        }

        public BuilderDefaultNotice setSure(String content){
            dialog.textMap.put(R.id.sure,content);
            return this;
        }

        public BuilderDefaultNotice setCancelListener(View.OnClickListener cancelListener){
            dialog.onClickListenerMap.put(R.id.cancel,cancelListener);
            return this;
        }

        public BuilderDefaultNotice setSureListener(View.OnClickListener sureListener){
            dialog.onClickListenerMap.put(R.id.sure,sureListener);
            return this;
        }

        /**
         * Returns the builder rather than the dialog, so callers keep chaining and then call
         * show() on it.
         */
        public BuilderDefaultNotice create(){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                dialog.create();
            }
            return this;
        }

        public BuilderDefaultNotice setCanCancel(boolean cancel){
            dialog.canCancel = cancel;
            return this;
        }
        public BuilderDefaultNotice setHideBottomLine(boolean isHide){
            dialog.isFullScreen = isHide;
            return this;
        }

        public BuilderDefaultNotice show(){
            dialog.show();
            return this;
        }
    }

}
