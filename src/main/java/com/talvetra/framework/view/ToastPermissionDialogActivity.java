/*
 * Shows a dialog screen saying the floating-window permission is off and asking whether to turn it
 * on. Confirm asks ToastPermissionChecker to request the permission for this activity. Cancel
 * removes every floating window, stops FaceStateManager, hangs up through FaceTimeManager with the
 * communicating-turn-off reason, and closes the screen with no transition. If the activity is
 * restarted after being stopped, it posts a delayed message to FaceStateManager's handler and
 * closes itself.
 */
package com.talvetra.framework.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.R;
import com.talvetra.framework.base.BaseActivity;
import com.talvetra.framework.floatview.FloatWindowManager;

import unnamed.ControlPacket;
import unnamed.FaceStateManager;
import unnamed.FaceTimeManager;
import unnamed.ToastPermissionChecker;

public class ToastPermissionDialogActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toast_permission_dialog);
        TextView textView = findViewById(R.id.card_content);
        // The text says the floating-window permission is not enabled, that some features may not
        // work properly, and asks whether to enable it.
        textView.setText("检测到您没有开启\"悬浮窗\"权限,可能会导致功能不能正常使用,是否开启");
        findViewById(R.id.iv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ToastPermissionChecker.getInstance().requestPermission(thisActivity());
            }
        });
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //用户选择不开启，仍然销毁所有悬浮窗
                FloatWindowManager.removeAllWindows();
                FaceStateManager.Companion.stop();
                FaceTimeManager.instance.upHangUp(ControlPacket.HangupReason.COMMUNICATING_TURN_OFF);
                finish();
                // Passing 0 for both animations removes the exit transition, so the dialog
                // disappears at once.
                overridePendingTransition(0, 0);
            }
        });
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // The delayed message goes to FaceStateManager's handler, not to this activity. It is
        // therefore still delivered one second later, after finish has closed the screen.
        FaceStateManager.Companion.getHandler().sendEmptyMessageDelayed(100001, 1000);
        finish();
    }

}
