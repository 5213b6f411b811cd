/*
 * Screen that edits either the nickname or the signature, chosen by a boolean extra and prefilled
 * from a string extra. Each text change is compared with the original value to set the changed
 * flag and recolor the save button. The save button (only once changed) or the IME send action
 * then calls submit. submit validates the text and posts a single profile field; on success the
 * server's returned value goes back as EXTRA_CHANGE_VALUE with RESULT_OK. The keyboard opens
 * through a delayed task tagged with this activity's hashCode, which finish cancels.
 */
package com.talvetra.business_mine.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.business_mine.R;
import com.talvetra.framework.base.BaseActivity;
import com.talvetra.framework.base.BaseClickListener;
import com.talvetra.framework.bean.UserBean;
import com.talvetra.framework.bean.WowoUserBean;
import com.talvetra.framework.http.ApiCallback;
import com.talvetra.framework.utils.KeyboardUtil;
import com.talvetra.wwutil.DisplayUtil;
import com.talvetra.wwutil.NetworkUtil;
import com.lanrerix.wwhttp.exception.ApiException;

import unnamed.ApiPaths;
import unnamed.HttpRequest;
import unnamed.MainThreadExecutor;
import unnamed.PostRequest;
import unnamed.TextLengthWatcher;
import unnamed.ToastManager;

public class EditUserMessageActivity extends BaseActivity {

    /**
     * EXTRA_CHANGE_VALUE carries the current value in and the updated value back out in the result
     * intent.
     */
    public static final String EXTRA_REQUEST_KEY = "request_key";
    public static final String EXTRA_CHANGE_VALUE = "change_value";
    private EditText inputField;
    private TextView saveButton;
    private boolean isNickname;    //true:昵称，false:签名
    private String originalValue;
    /**
     * True only while the text differs from originalValue; gates the save button.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which reads isNickname and originalValue.
        readIntentExtras();
        setContentView(R.layout.activity_edit_message);
        initViews();
    }

    private void readIntentExtras() {
        isNickname = getIntent().getBooleanExtra(EXTRA_REQUEST_KEY, false);
        originalValue = getIntent().getStringExtra(EXTRA_CHANGE_VALUE);
    }

    private void initViews() {
        inputField = findViewById(R.id.edit_text);
        saveButton = findViewById(R.id.toolbarNext);

        ((TextView) findViewById(R.id.toolbarTitle)).setText(isNickname ? "昵称" : "签名");

        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        saveButton.setText("保存");
        saveButton.setTextColor(getResources().getColor(R.color.wowo_main_hint_color));

        // Length cap of 20 characters for a nickname and 40 for a signature; each reported edit
        // re-evaluates the save button.
        inputField.addTextChangedListener(new TextLengthWatcher(
                isNickname ? 20 : 40,
                new TextLengthWatcher.TextCallback() {
                    @Override
                    public void onTextFilled(@Nullable Editable editable) {
                        updateSaveButtonState(editable.toString());
                    }
                }
        ));

        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action or an Enter key submits; any other action is reported
                // as handled and does nothing.
                if (actionId != EditorInfo.IME_ACTION_SEND && (null == event || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                // Enter delivers both a down and an up event; acting only on down submits once per
                // press. This path skips the changed check the save button applies.
                if (null != event && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }

                submit(inputField.getText().toString());
                return false;
            }
        });

        // Cursor is moved to the end of a non-empty prefilled value so typing continues after it.
        inputField.setText(originalValue);
        if (!TextUtils.isEmpty(originalValue)) {
            inputField.setSelection(inputField.getText().length());
        }

        // Reset to the hint color after prefilling, so save looks inactive until the text changes.
        saveButton.setTextColor(getResources().getColor(R.color.wowo_main_hint_color));
        // Nickname gets a short, vertically centered box; signature gets a taller, top-aligned box
        // with top padding.
        inputField.setHeight(DisplayUtil.dpToPx(isNickname ? 59 : 150));
        inputField.setGravity(isNickname ? Gravity.CENTER_VERTICAL : Gravity.TOP);
        inputField.setPadding(DisplayUtil.dpToPx(15), isNickname ? 0 : DisplayUtil.dpToPx(15), DisplayUtil.dpToPx(15), 0);

        saveButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                if (changed)
                    submit(inputField.getText().toString());
            }
        });

        // Keyboard opens 200 ms later; tagging the task with hashCode lets finish remove it if the
        // screen closes first.
        MainThreadExecutor.INSTANCE.postDelayed(EditUserMessageActivity.this.hashCode(), new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showSoftInput(getActivity(), inputField);
            }
        }, 200);
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    /**
     * Example with original "abc": typing "abcd" sets changed and the main color; deleting back to
     * "abc" clears it and restores the hint color. The else-if recolors only on the transition
     * into changed.
     */
    private void updateSaveButtonState(String value) {
        if (TextUtils.equals(value, originalValue)) {
            changed = false;
            saveButton.setTextColor(getResources().getColor(R.color.wowo_main_hint_color));
        } else if (!changed) {
            changed = true;
            saveButton.setTextColor(getResources().getColor(R.color.wowo_main_text_color));
        }
    }

    private void submit(String content) {
        // A signature may be submitted empty after trimming; a nickname must contain
        // non-whitespace, otherwise only a toast is shown.
        if (!isNickname || (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim()))) {
            if (isNickname) {
                readExifRotation(content.trim());
            } else {
                updateSignature(content.trim());
            }
        } else {
            ToastManager.show("用户名不能为空");
        }
    }

    @Override
    public void finish() {
        // Cancels the pending keyboard task before closing.
        MainThreadExecutor.INSTANCE.removeByTag(this.hashCode());
        KeyboardUtil.hideSoftInput(this);
        super.finish();
    }

    /**
     * A null user leaves the screen open. Otherwise the returned value comes from the server's
     * user object, not from the typed text.
     */
    public void finishWithResult(WowoUserBean wowoUser) {
        if (wowoUser == null) return;

        Intent intent = new Intent();
        if (isNickname) {
            intent.putExtra(EXTRA_CHANGE_VALUE, wowoUser.getNickName());
        } else {
            intent.putExtra(EXTRA_CHANGE_VALUE, wowoUser.signature);
        }

        DisplayUtil.hideSoftKeyboard(this);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Sends the trimmed nickname as the nickName field; with no network it only shows a toast and
     * sends nothing.
     */
    public void readExifRotation( String nickName) {
        if (!NetworkUtil.isNetworkAvailable()) {
                ToastManager.show("网络连接异常，请查看网络连接");
            return;
        }

        ((PostRequest) HttpRequest.post("/v1/account/profile/alterProfile")
                .baseUrl(ApiPaths.getBaseUrl())
                .params("nickName",  nickName))
                .execute(new ApiCallback<UserBean>() {

            @Override
            public void onError(ApiException e) {
                ToastManager.show(e.getMessage());
            }
            @Override
            public void onSuccess(UserBean userInfoBeans) {
                ToastManager.showDebug("昵称修改成功");
                // A missing body or user info leaves the screen open with no result set.
                if (userInfoBeans == null || userInfoBeans.getUserInfo() == null) return;
                finishWithResult(userInfoBeans.getUserInfo());
            }
        });
    }

    /**
     * Same flow as readExifRotation, but posts the signature field instead.
     */
    public void updateSignature(String signature) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请查看网络连接");
            return;
        }


        ((PostRequest) HttpRequest.post("/v1/account/profile/alterProfile")
                .baseUrl(ApiPaths.getBaseUrl())
                .params("signature", signature))
                .execute(new ApiCallback<UserBean>() {
                    @Override
                    public void onError(ApiException e) {
                        ToastManager.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(UserBean userInfoBeans) {
                        ToastManager.showDebug("签名修改成功");
                        if (userInfoBeans == null || userInfoBeans.getUserInfo() == null) return;
                        //修改成功
                        finishWithResult(userInfoBeans.getUserInfo());

                    }
                });
    }

}
