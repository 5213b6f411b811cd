/*
 * Screen, routed at /mine/friendRequest, for sending a friend request to the user id passed in an
 * extra. The send button or the IME send action passes the trimmed text to readExifRotation as the
 * reason. That method posts the target id, the reason and a fixed source tag to the add-friend
 * endpoint. On success it shows a toast, notifies FriendWrapper, records a tracking event, returns
 * RESULT_OK and closes; one second later it runs a push permission check. As in the edit screen,
 * the keyboard opens through a delayed task tagged with hashCode and cancelled in finish.
 */
package com.talvetra.business_mine.edit;

import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.business_mine.R;
import com.talvetra.framework.base.BaseActivity;
import com.talvetra.framework.base.BaseClickListener;
import com.talvetra.framework.bean.UserBean;
import com.talvetra.framework.http.ApiCallback;
import com.talvetra.framework.utils.KeyboardUtil;
import com.talvetra.framework.utils.notification.PushPermissCheckUtil;
import com.talvetra.wwutil.NetworkUtil;
import com.lanrerix.wwhttp.exception.ApiException;

import unnamed.ApiPaths;
import unnamed.FriendWrapper;
import unnamed.HttpRequest;
import unnamed.JsonBuilder;
import unnamed.MainThreadExecutor;
import com.alibaba.android.arouter.facade.annotation.Route;
import unnamed.PostRequest;
import unnamed.TextLengthWatcher;
import unnamed.ToastManager;

@Route(path = "/mine/friendRequest")
public class SendFriendRequestActivity extends BaseActivity {

    public static final int REQUEST_CODE = 1003;
    private EditText inputField;
    private TextView sendButton;
    /**
     * Read once in onCreate and sent as targetWowoxId; also passed to FriendWrapper after success.
     */
    private String targetUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.activity_send_friend_request);
        initViews();
        placeholder();
    }

    private void readIntentExtras() {
        targetUserId = getIntent().getStringExtra("user.info.wowo.id");
    }

    private void initViews() {
        inputField = (EditText) findViewById(R.id.edit_text);
        sendButton = (TextView) findViewById(R.id.toolbarNext);
        ((TextView) findViewById(R.id.toolbarTitle)).setText("好友申请");
        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        sendButton.setText("发送");
        // Always shown in the active color; there is no change tracking, so an empty reason can be
        // sent.
        sendButton.setTextColor(getResources().getColor(R.color.wowo_main_text_color));

        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME send or Enter sends; other actions are reported as handled. Key down
                // and up are not told apart here.
                if (actionId != EditorInfo.IME_ACTION_SEND && (null == event || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }

                readExifRotation(inputField.getText().toString().trim());
                return false;
            }
        });

        // Caps the reason at 40 characters; the callback is empty because the send button does not
        // depend on the text.
        inputField.addTextChangedListener(new TextLengthWatcher(false,40,new TextLengthWatcher.TextCallback() {
           @Override
            public void onTextFilled(@androidx.annotation.Nullable Editable editable) { }
        }));

        inputField.setGravity(Gravity.CENTER_VERTICAL);
        sendButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                // Every tap sends a new request; there is no guard against repeated taps while one
                // is in flight.
                readExifRotation(inputField.getText().toString().trim());
            }
        });

        // Opens the keyboard after 200 ms; the hashCode tag lets finish cancel it.
        MainThreadExecutor.INSTANCE.postDelayed(SendFriendRequestActivity.this.hashCode(), new Runnable() {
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

    @Override
    public void finish() {
        MainThreadExecutor.INSTANCE.removeByTag(this.hashCode());
        KeyboardUtil.hideSoftInput(this);
        super.finish();
    }

    /**
     * Checks the network first; without it, only a toast is shown and no request is made.
     */
    public void readExifRotation(String reason) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastManager.show("网络连接异常，请查看网络连接");
            return;
        }

        ((PostRequest) HttpRequest.post("/v1/contacts/request/addFriend")
                .baseUrl(ApiPaths.getBaseUrl())
                .params("targetWowoxId", targetUserId)
                .params("reason", reason)
                .params("from", "profileAddFriend"))
                .execute(new ApiCallback<UserBean>() {
                    @Override
                    public void onError(ApiException e) {
                        ToastManager.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(UserBean userInfoBeans) {

                        ToastManager.show("发送成功");
                        FriendWrapper.INSTANCE.ignoreFriendRequestSuc(targetUserId);
                        // Tracking event sent with the JSON of an empty JsonBuilder.
                        GrowingIO.getInstance().track("sendRequest",new JsonBuilder().toJson());
                        // Result is set before finish so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();

                        // Posted without the activity's tag, so finish's removeByTag does not
                        // cancel it; the check runs a second after the screen has closed.
                        MainThreadExecutor.INSTANCE.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PushPermissCheckUtil.INSTANCE.checkPushPermiss(false);
                            }
                        }, 1000);
                    }
                });
    }

    private void placeholder() {

    }
}
