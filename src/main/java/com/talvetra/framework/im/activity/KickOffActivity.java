/*
 * Blocking notice shown when the server ends the session. It shows the text passed in the intent
 * extra, or a default message, and consumes the Back key, so the confirm button is the only way
 * out; pressing it posts an ApiEvent and finishes the activity.
 */
package com.talvetra.framework.im.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvetra.framework.R;
import com.talvetra.framework.base.BaseActivity;
import com.talvetra.wwutil.StringUtils;

import unnamed.ApiEvent;
import unnamed.EventBus;

public class KickOffActivity extends BaseActivity {
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;

    /**
     * Intent extra key for the text shown; callers put it when starting this activity.
     */
    public static final String EXTRA_MESSAGE = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_kick_off);
        bindViews();
        // Must run after bindViews, which fills contentView and confirmButton.
        showKickOffMessage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the screen cannot be left without pressing confirm.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.card_title);
        contentView = (TextView) findViewById(R.id.card_content);
        confirmButton = (Button) findViewById(R.id.iv_confirm);
    }

    private void showKickOffMessage() {
        closeDialog();
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        if(StringUtils.isEmpty(message)) {
            message = "服务器断开了和您的连接，请与我们联系";

        }
        contentView.setText(message);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signs out as an expired login does (XApplication's signOutSubscriber), which opens sign-in.
                EventBus.post(new ApiEvent("KickOffActivity"));
                finish();
            }
        });
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

}
