/*
 * Builds alert dialogs with a shared look: a full-width window, 16sp message and button text, and
 * an optional default title. Static factories fill in the message and one or two buttons from
 * strings or resource ids. Custom content views are wrapped inside a generic container layout
 * whose padding can then be tuned. Touches outside the window cancel it only when both cancel
 * flags held here are set. Two one-shot flags let a caller keep the dialog open:
 * disableAutoDismiss skips the next dismiss from onClick, and blockDismiss swallows the next
 * dismiss call from any source.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.momo.android.R;
import com.talvetra.wwutil.DisplayUtil;

public class CommonDialog extends AlertDialog implements View.OnClickListener {
    /**
     * These values equal the platform DialogInterface button constants, so they can be passed
     * straight to setButton and getButton.
     */
    public static int BUTTON_NEUTRAL = -3;
    public static int BUTTON_NEGATIVE = -2;
    public static int BUTTON_POSITIVE = -1;

    public OnClickListener clickListener;

    /**
     * Mirrors of the platform flags, kept because onTouchEvent reads them; both overridden setters
     * update the field and the superclass together.
     */
    private boolean cancelable = true;
    /**
     * Starts false, but the (Context, boolean) constructor sets it to true.
     */
    private boolean canceledOnTouchOutside = false;
    /**
     * One-shot: when false, the next onClick skips dismissing and sets it back to true.
     */
    private boolean dismissOnClick = true;
    private ViewGroup contentLayout = null;

    /**
     * One-shot: when true, the next dismiss call does nothing except clear it.
     */
    private boolean dismissBlocked = false;

    /**
     * Uses the given theme and skips the window sizing, outside-cancel setup, title and button
     * styling done by the (Context, boolean) constructor.
     */
    public CommonDialog(Context contex, int theme) {
        super(contex, theme);
    }

    public CommonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CommonDialog(Context context, boolean showTitle) {
        this(context, R.style.AlertDialogStyle);

        // The window params are changed so that the dialog spans the screen width and wraps its
        // content height.
        WindowManager.LayoutParams lp = getWindow().getAttributes();//获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度

        getWindow().setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        if (showTitle) {
            setTitle(R.string.dialog_title_alert);
        }

        // Button text sizes are set on show, once the dialog has been built and getButton can find
        // them; -1, -2 and -3 are the positive, negative and neutral buttons.
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                getButton(-1).setTextSize(16);
                getButton(-2).setTextSize(16);
                getButton(-3).setTextSize(16);
            }
        });
    }

    public CommonDialog(Context context) {
        this(context, true);
    }

    @Override
    public void show() {
        // The message view is looked up after super.show so the layout exists; if it is not found,
        // the text size is left alone.
        super.show();
        TextView msgView = (TextView) getWindow().findViewById(android.R.id.message);
        if (msgView != null) {
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a down event outside the dialog cancels, and only when both cancel flags are on.
        // Every other event gets default handling.
        if (!cancelable || !canceledOnTouchOutside || event.getAction() != MotionEvent.ACTION_DOWN
                || !isOutOfBounds(event))
            return super.onTouchEvent(event);

        cancel();
        return true;
    }

    /**
     * A touch counts as outside when it lies more than the window touch slop beyond the decor
     * view; with a width of 1000 px and a slop of 16 px, x = 1010 is inside and x = 1017 is
     * outside.
     */
    private boolean isOutOfBounds(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * @param cancelable 是否可取消，默认为true.  如果为false，触摸对话框范围，不会使其响应，取消
     * @see android.app.Dialog#setCancelable(boolean)
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    /**
     * @param canceledOnTouchOutside 是否允许触摸对话框外围取消对话框,默认为false.
     * @see android.app.Dialog#setCanceledOnTouchOutside(boolean)
     */
    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * 设置对话框的布局.
     *
     * @param layoutId 布局id
     */
    public void setContentLayoutId(int layoutId) {
        // The inflated view goes through setContentView, so it is placed inside the generic
        // container rather than replacing the dialog layout.
        setContentView(getLayoutInflater().inflate(layoutId, null));
    }

    /**
     * 设置对话框容器的内容Layout
     *
     * @param view
     */
    @Override
    public void setContentView(View view) {
        // The view goes into a newly inflated generic container handed to AlertDialog.setView;
        // contentLayout is kept so setContentPadding can adjust it later.
        View contentView = getLayoutInflater().inflate(R.layout.common_dialog_generic, null);
        super.setView(contentView);

        contentLayout = (ViewGroup) contentView.findViewById(R.id.dialog_layout_content);
        contentLayout.setVisibility(View.VISIBLE);

        // This clears any children the container's layout already defines before the given view is
        // added.
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }

        contentLayout.addView(view);
    }

    /**
     * 设置对话框内容外层的padding
     *
     * @param left
     * @param right
     * @param top
     * @param bottom
     */
    public void setContentPadding(int left, int right, int top, int bottom) {
        // A negative value keeps the current padding on that side. The parameter order is left,
        // right, top, bottom, while setPadding takes left, top, right, bottom. setContentView must
        // have run first, since contentLayout is null until then.
        left = left < 0 ? contentLayout.getPaddingLeft() : left;
        right = right < 0 ? contentLayout.getPaddingRight() : right;
        top = top < 0 ? contentLayout.getPaddingTop() : top;
        bottom = bottom < 0 ? contentLayout.getPaddingBottom() : bottom;

        // The background is read before the padding changes and set again afterwards.
        Drawable background = contentLayout.getBackground();
        contentLayout.setPadding(left, top, right, bottom);
        contentLayout.setBackgroundDrawable(background);
    }

    /**
     * 使用String id创建一个AlertDialog
     *
     * @param context
     * @param msgId
     * @param negativeBtnResId
     * @param positiveBtnResId
     * @param negativeListener
     * @param positiveListener
     * @return
     */
    public static CommonDialog createWithStringRes(Context context, int msgId, int negativeBtnResId, int positiveBtnResId,
                                                   OnClickListener negativeListener, OnClickListener positiveListener) {
        String message = context.getString(msgId);
        // The message comes from the context, while both button labels are resolved through
        // DisplayUtil.getString.
        String negative = DisplayUtil.getString(negativeBtnResId);
        String positive = DisplayUtil.getString(positiveBtnResId);
        return createWithButtons(context, message, negative, positive, negativeListener, positiveListener);
    }

    /**
     * 创建一个含有自定义按钮的Dialog
     *
     * @param context
     * @param message
     * @param negative
     * @param positive
     * @param negativeListener
     * @param positiveListener
     * @return
     */
    public static CommonDialog createWithButtons(Context context, CharSequence message, CharSequence negative, CharSequence positive, OnClickListener negativeListener, OnClickListener positiveListener) {
        // Either listener may be null; the button still shows and, as with any AlertDialog button,
        // a click closes the dialog. An empty message is ignored by setMessage.
        CommonDialog dialog = new CommonDialog(context);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_NEGATIVE, negative, negativeListener);
        dialog.setButton(BUTTON_POSITIVE, positive, positiveListener);

        return dialog;
    }

    /**
     * Create AlertDialog with 'OK'&'CANCEL' buttons.
     *
     * @param context
     * @param id
     * @param clickListener
     * @return
     */
    public static CommonDialog createWithDefaultButtons(Context context, CharSequence id, OnClickListener clickListener, OnClickListener negativeListener) {
        // The second argument is the message text; clickListener goes to the confirm (positive)
        // button and negativeListener to cancel.
        return createWithButtons(context, id, context.getString(R.string.dialog_btn_cancel), context.getString(R.string.dialog_btn_confim), negativeListener, clickListener);
    }

    public static CommonDialog createWithPositive(Context context, CharSequence message, CharSequence negative, CharSequence positive, OnClickListener positiveListener) {
        return createWithButtons(context, message, negative, positive, null, positiveListener);
    }

    public static CommonDialog createWithMessageResAndButtons(Context context, int messageId, OnClickListener clickListener, OnClickListener negativeListener) {
        // Same argument mapping as createWithDefaultButtons, with the message taken from a
        // resource id.
        return createWithButtons(context, DisplayUtil.getString(messageId), context.getString(R.string.dialog_btn_cancel), context.getString(R.string.dialog_btn_confim), negativeListener, clickListener);
    }

    /**
     * Create AlertDialog with message and 'OK'&'CANCEL' buttons.
     *
     * @param context
     * @param message
     * @param clickListener
     * @return
     */
    public static CommonDialog createWithMessage(Context context, CharSequence message, OnClickListener clickListener) {
        return createWithButtons(context, message, context.getString(R.string.dialog_btn_cancel), context.getString(R.string.dialog_btn_confim), null, clickListener);
    }

    /**
     * Create AlertDialog with string-id message and 'OK'&'CANCEL' buttons.
     *
     * @param context
     * @param messageId
     * @param clickListener
     * @return
     */
    public static CommonDialog createWithMessageRes(Context context, int messageId, final OnClickListener clickListener) {
        return createWithStringRes(context, messageId, R.string.dialog_btn_cancel, R.string.dialog_btn_confim, null, clickListener);
    }

    /**
     * Create AlertDialog with message and custom positive button.
     *
     * @param context
     * @param message
     * @param btnText
     * @param l
     * @return
     */
    public static CommonDialog createWithButtonText(Context context, CharSequence message, String btnText, OnClickListener l) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_POSITIVE, btnText, l);

        return dialog;
    }

    /**
     * Create AlertDialog with string-id message and custom string-id positive button.
     *
     * @param context
     * @param msgId
     * @param btnResId
     * @param l
     * @return
     */
    public static CommonDialog createWithButtonRes(Context context, int msgId, int btnResId, OnClickListener l) {
        return createWithButtonText(context, DisplayUtil.getString(msgId), DisplayUtil.getString(btnResId), l);
    }

    /**
     * Create AlertDialog with message and 'OK' button.
     *
     * @param context
     * @param message
     * @param l
     * @return
     */
    public static CommonDialog createConfirm(Context context, CharSequence message, OnClickListener l) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_btn_confim), l);

        return dialog;
    }

    public static CommonDialog createConfirmRes(Context context, int msgId, OnClickListener l) {
        return createConfirm(context, context.getString(msgId), l);
    }

    public static CommonDialog create(Context context) {
        return new CommonDialog(context, false);
    }

    public static CommonDialog createWithNegativeText(Context context, String msg, OnClickListener l) {
        CommonDialog dialog = new CommonDialog(context, false);
        // Builds an untitled dialog whose only button is the positive one, labelled with msg.
        dialog.setButton(BUTTON_POSITIVE, msg, l);

        return dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // This View click handler is separate from the button listeners given to setButton; it
        // dismisses unless disableAutoDismiss was called, and in that case only resets the flag
        // for the next click.
        VdsAgent.onClick(this, v);
        if (dismissOnClick)
            dismiss();
        else
            dismissOnClick = true;
    }

    public void setButtonRes(int which, int text, OnClickListener listener) {
        setButton(which, getContext().getString(text), listener);
    }

    public void setMessageRes(int textId) {
        setMessage(getContext().getString(textId));
    }

    @Override
    public void setMessage(CharSequence text) {
        // Null or empty text is ignored, so any message set earlier stays.
        if (!TextUtils.isEmpty(text))
            super.setMessage(text);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the id and routes through setTitle(CharSequence), so empty string resources are
        // ignored too.
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title))
            super.setTitle(title);
    }

    public void disableAutoDismiss() {
        dismissOnClick = false;
    }

    public void unblockDismiss() {
        dismissBlocked = false;
    }

    public void blockDismiss() {
        dismissBlocked = true;
    }

    @Override
    public void dismiss() {
        // A blocked dismiss is consumed: this call is dropped and the next one closes the dialog.
        // ListDialog's item clicks also pass through here.
        if (dismissBlocked)
            dismissBlocked = false;
        else
            super.dismiss();
    }

}
