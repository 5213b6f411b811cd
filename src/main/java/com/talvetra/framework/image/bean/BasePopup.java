/*
 * Wraps an Android PopupWindow that fills its parent and closes itself when the back key is
 * released or a touch release reaches the content view. The content comes either from a layout
 * inflated in the constructor or from setContentView, and both paths build a new PopupWindow
 * through initPopup. The show methods pass the call to PopupWindow and then report the same call
 * to VdsAgent. Any dismissal ends in onDismiss, which forwards to the registered dismiss callback.
 * Subclasses can keep the popup open on back by overriding interceptBackKey, and can report
 * positions through notifyPositionChanged.
 */
package com.talvetra.framework.image.bean;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talvetra.framework.R;

/**
 * 可自定义的Popup窗体
 *
 */

public abstract class BasePopup implements View.OnKeyListener, View.OnTouchListener, PopupWindow.OnDismissListener {

    /**
     * Only initPopup assigns this, so it stays null after the Context-only constructor until
     * setContentView runs, and size, show and dismiss calls before that throw
     * NullPointerException.
     */
    protected PopupWindow popupWindow = null;
    private View contentView = null;
    private OnDismissCallback dismissCallback = null;
    private OnPositionChangeListener positionListener = null;
    protected Context context = null;
    /**
     * Leaves both the content view and the window unset, so callers must call setContentView
     * before using the popup.
     */
    public BasePopup(Context context) {
        this.context = context;
    }

    public BasePopup(Context context, int layout, boolean focusable) {
        // Inflating with a null parent means the root element's layout_ attributes are not
        // applied, and the window size is set in initPopup instead.
        this.contentView = LayoutInflater.from(context).inflate(layout, null);
        this.context = context;
        initPopup(focusable);
    }
    public BasePopup(Context context, int layout) {
        this(context, layout, true);
    }

    /**
     * Each call builds a fresh PopupWindow, so earlier setSize or setAnimationStyle settings must
     * be applied again afterwards.
     */
    public void setContentView(View contentView, boolean focusable) {
        this.contentView = contentView;
        initPopup(focusable);
    }

    private void initPopup(boolean focusable) {
        // The focusable flag goes straight to the window, which decides whether it takes key
        // events such as back.
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, focusable);

        // INPUT_METHOD_NEEDED lets a soft keyboard appear over the popup when a field inside it
        // asks for one.
        this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.popupWindow.setOnDismissListener(this);
        this.popupWindow.setAnimationStyle(R.style.Popup_Animation_DownUp);
        // Only focusable popups get the touch and key listeners, so a non-focusable popup never
        // closes by itself on back or on a touch.
        if (focusable) {
            this.contentView.setOnTouchListener(this);
            this.contentView.setFocusableInTouchMode(true);
            this.contentView.setOnKeyListener(this);
            this.contentView.setFocusable(true);
            this.contentView.setClickable(true);
        }
    }

    public void setSize(int width, int height) {
        this.popupWindow.setWidth(width);
        this.popupWindow.setHeight(height);
    }

    public void setAnimationStyle(int animationStyle) {
        this.popupWindow.setAnimationStyle(animationStyle);
    }


    /**
     * Walks the view tree depth first, making each view focusable and routing its keys to onKey; a
     * null view ends that branch.
     */
    private void bindKeyListeners(View itemView) {
        if (null == itemView) {
            return;
        }
        itemView.setFocusable(true);
        itemView.setOnKeyListener(this);
        if (itemView instanceof ViewGroup) {
            int count = ((ViewGroup) itemView).getChildCount();
            for (int i = 0; i < count; i++) {
                bindKeyListeners(((ViewGroup) itemView).getChildAt(i));
            }
        }
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor, 0, 0);
        // The analytics report is sent only after the window is already shown, and only when the
        // isRightClass check passes.
        if (VdsAgent.isRightClass("android/widget/PopupWindow", "showAsDropDown", "(Landroid/view/View;II)V",
                "android/widget/PopupWindow")) {
            VdsAgent.showAsDropDown(popupWindow, anchor, 0, 0);
        }
    }

    public void showAsDropDownWithOffset(View anchor, int x, int y) {
        popupWindow.showAsDropDown(anchor, x, y);
        if (VdsAgent.isRightClass("android/widget/PopupWindow", "showAsDropDown", "(Landroid/view/View;II)V",
                "android/widget/PopupWindow")) {
            VdsAgent.showAsDropDown(popupWindow, anchor, x, y);
        }
    }

    public void showAtLocation(View anchor, int gravity, int x, int y) {
        popupWindow.showAtLocation(anchor, gravity, x, y);
        if (VdsAgent.isRightClass("android/widget/PopupWindow", "showAtLocation", "(Landroid/view/View;III)V",
                "android/widget/PopupWindow")) {
            VdsAgent.showAtLocation(popupWindow, anchor, gravity, x, y);
        }
    }

    public void setDismissCallback(OnDismissCallback callback) {
        this.dismissCallback = callback;
    }

    public void setPositionListener(OnPositionChangeListener listener){
        positionListener = listener;
    }

    protected void notifyPositionChanged(int position){
        if (positionListener != null){
            positionListener.onPositionChanged(position);
        }
    }
    /**
     * Subclasses return true to keep the popup open when back is released.
     */
    protected boolean interceptBackKey(){
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Matching only ACTION_UP means the back press dismisses once rather than on both its down
        // and up events; when intercepted, false lets the event go on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if(!interceptBackKey()){
                dismiss();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A ViewGroup calls this only for touches its children did not consume, so releasing on an
        // empty area of the full-screen content closes the popup.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onDismiss() {
        if (null != dismissCallback) {
            dismissCallback.onDismissed();
        }
    }

    public interface OnDismissCallback {
        public void onDismissed();
    }

    public interface OnPositionChangeListener{
        void onPositionChanged(int position);
    }
}
