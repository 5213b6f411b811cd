/*
 * Full-screen, non-cancelable dialog shown while permissions are missing. Its single button plays
 * a short scale animation and reports the confirmed flag to the listener. The owner sets that flag
 * to decide what a press means.
 */
package com.talvetra.framework.utils.permission;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.R;
import com.talvetra.wwutil.DisplayUtil;

import unnamed.AnimBuilder;

public class PermissionDialog extends Dialog {
    private PermissionDialogListener listener;
    private TextView titleView;
    private boolean confirmed;

    public PermissionDialog(Context context) {
        super(context, R.style.AppTheme_Light_FullScreenDialogAct);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.layout_base_permission_req);
        setCancelable(false);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // MATCH_PARENT on both axes makes the window fill the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        titleView = (TextView) findViewById(R.id.title);
        LinearLayout.LayoutParams llayoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        // Puts the title 112dp down, minus the status bar height. Example: at density 3 that is
        // 336px, and subtracting a 72px status bar gives 264px.
        llayoutParams.topMargin = DisplayUtil.dpToPx(112.0F) - DisplayUtil.getStatusBarHeight();
        titleView.setLayoutParams(llayoutParams);
    }

    public void setListener(PermissionDialogListener listener) {
        this.listener = listener;
    }


    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog(this);
        // The click listener is bound after super.show() on every show, replacing the previous
        // one.
        bindSureButton();
    }

    private void bindSureButton() {
        TextView sureButton = (TextView) this.findViewById(R.id.sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                playClickAnimation(v);
                if (listener != null)
                    listener.onConfirm(confirmed);
            }
        });
    }

    private void playClickAnimation(View view) {
        AnimBuilder builder = new AnimBuilder();
        builder.setDuration(300L);
        AnimatorSet anim = builder.getAnimatorSet();
        // Both axes pulse through 1.05, 1, 0.9 and back to 1 over 300 ms.
        anim.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1.05f, 1f, 0.9f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1.05f, 1f, 0.9f, 1f)
        );
        builder.start();
    }

    public interface PermissionDialogListener {
        /**
         * Receives the dialog's confirmed flag as it is at click time.
         */
        void onConfirm(boolean cancel);
    }
}
