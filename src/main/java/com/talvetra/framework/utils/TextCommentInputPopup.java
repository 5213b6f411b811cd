/*
 * Shows a full-screen focusable PopupWindow with a text field, an @ button and a send button for
 * writing a comment, driven by a CommentDraft passed to show. show fills the hint, text, @
 * visibility and length limit from the draft, then opens the popup with the keyboard forced
 * visible. Layout resize events reveal when the keyboard appears or goes away; its disappearance,
 * or a touch outside the edit row, dismisses the popup. The draft is shared state: the selection
 * listener, the text watcher and sendReply write into it, and dismiss copies the field's text back
 * before reporting. context must be an Activity, because show and the @ button cast it.
 */
package com.talvetra.framework.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galravan.mdlog.MDLog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.R;
import com.talvetra.framework.base.BaseClickListener;
import com.talvetra.framework.view.edittext.BaseEventEditText;
import com.talvetra.framework.view.textview.AtTextReplacer;
import com.talvetra.momo.android.view.CheckSoftInputLayout;
import com.talvetra.wwutil.DisplayUtil;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo;

import io.objectbox.relation.ToOne;

import unnamed.ItemClickListener;
import unnamed.ListDialog;
import unnamed.Router;
import unnamed.TextLengthWatcher;
import unnamed.ToastManager;

public class TextCommentInputPopup {
    /**
     * Request code the @ button passes when it navigates to the friend picker.
     */
    public static final int REQUEST_CODE_AT_FRIEND = 10000;

    public static final int MAX_INPUT_LENGTH = 100;
    public static final String EMPTY_CONTENT_TIP = "评论内容不能为空";
    public static final String[] PASTE_ITEMS = {"粘贴"};

    private InputMethodManager inputMethodManager;
    private PopupWindow popupWindow;
    private View editLayout;
    private BaseEventEditText replyEdit;
    private ImageView atButton;
    private TextView sendButton;

    /**
     * Reused on each touch to test whether the touch fell inside editLayout.
     */
    private Rect hitRect = new Rect();
    /**
     * Set when a shrink shows the keyboard is up; only then does a later grow past the threshold
     * dismiss the popup.
     */
    private boolean softInputShown;
    private Handler handler = new Handler();
    private boolean suppressTextWatcher = false;
    /**
     * Holds the current length limiter so fillDraft can remove it before adding the next one,
     * which keeps limits from stacking across show calls.
     */
    private TextWatcher lengthWatcher;
    /**
     * Replaced by each show call; the listeners write into whichever draft is current.
     */
    private CommentInputPopup.CommentDraft draft = new CommentInputPopup.CommentDraft();

    private CheckSoftInputLayout inputLayout;

    private Context context;
    private CommentInputPopup.InputCallback listener;

    /**
     * bindViews must run before setupListeners, which wraps inputLayout in the popup and attaches
     * listeners to the bound views.
     */
    public TextCommentInputPopup(Context context) {
        this.context = context;
        bindViews();
        setupListeners();
    }

    public void setListener(CommentInputPopup.InputCallback listener) {
        this.listener = listener;
    }

    private void bindViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inputLayout = (CheckSoftInputLayout) inflater.inflate(R.layout.layout_soft_input_pop_v2, null);
        replyEdit = (BaseEventEditText) DisplayUtil.findView(inputLayout, R.id.detailEditReply);
        atButton = (ImageView) DisplayUtil.findView(inputLayout, R.id.detailEditAt);

        editLayout = DisplayUtil.findView(inputLayout, R.id.detailEditLayout);
        sendButton = (TextView) DisplayUtil.findView(inputLayout, R.id.send);

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void setupListeners() {
        popupWindow = new PopupWindow(inputLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // ALWAYS_VISIBLE brings the keyboard up when the popup gains focus, and ADJUST_RESIZE
        // shrinks inputLayout to make room, which is what the resize listener detects.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        inputLayout.setOnResizeListener(new CheckSoftInputLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                int oldHeight = DisplayUtil.getScreenHeight();
                // This branch handles a shrink, or the first layout with oldh 0, and heights above
                // 80% of the screen count as no keyboard. With a 2000 px screen the threshold is
                // 1600, so shrinking to 1200 marks the keyboard shown and reports 1200 plus the
                // status bar height.
                if (h < oldh || oldh == 0) {
                    if (h > oldHeight * 0.8f) {
                        return;
                    }

                    softInputShown = true;
                    if (listener != null) {
                        int keyboardStatusBarHeight = h  + DisplayUtil.getStatusBarHeight();
                        listener.onKeyboardHeightChanged(keyboardStatusBarHeight, true);
                    }
                } else {
                    // A grow dismisses only when it crosses the threshold upward: 1200 to 2000
                    // dismisses, while 1200 to 1400, as when the keyboard changes height, is
                    // ignored.
                    if (oldh > oldHeight * 0.8f) {
                        return;
                    }
                    if (h < oldHeight * 0.8f) {
                        return;
                    }
                    if (softInputShown) {
                        softInputShown = false;
                        dismiss();
                    }
                }
            }
        });

        inputLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each ACTION_DOWN reaching the layout itself is consumed, and one outside
                // editLayout's hit rect closes the popup.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    editLayout.getHitRect(hitRect);
                    if (!hitRect.contains((int) event.getX(), (int) event.getY())) {
                        dismiss();
                        softInputShown = false;
                    }
                    return true;
                }
                return false;
            }
        });

        replyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Returns sendReply's result: true only for empty text, false after a send.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    return sendReply();
                }
                return false;
            }
        });

        replyEdit.setOnSelectinChangedListener(new BaseEventEditText.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                draft.selectionStart = selStart;
            }
        });
        replyEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // sendReply sets this before clearing the field, so setText("") keeps the mentions
                // and sends no onTextChanged2. After a send it stays set until the next show().
                if (suppressTextWatcher) {
                    return;
                }

                String text = s.toString();
                // Mentions are rebuilt from the whole text on each change, so deleting an @ name
                // drops it from the draft.
                draft.mentionedFriends.clear();
                draft.mentionedFriends.addAll(AtTextReplacer.parse(text));
                if (listener != null) {
                    listener.onInputTextChanged(text);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        replyEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true keeps the field's own long-press handling from running, so only
                // the paste dialog appears.
                showPasteMenu();
                return true;
            }
        });

        atButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // dismiss runs first so the keyboard hides and the listener receives the current
                // text before the friend picker opens.
                dismiss();
                softInputShown = false;
                Router.getInstance().build("/app/atFriend").navigation((Activity) context, REQUEST_CODE_AT_FRIEND);
            }
        });

        sendButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                sendReply();
            }
        });
    }

    /**
     * Trims the field, so "  hi " is sent as "hi". If anything remains, it becomes draft.text, the
     * field is cleared and the draft goes to onSubmit before dismissing. dismiss then copies the
     * now-empty field into that same draft object, so a listener that keeps the draft sees its
     * text emptied after onSubmit returns.
     */
    private boolean sendReply() {
        suppressTextWatcher = true;
        String content = replyEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            draft.text = content;
            replyEdit.setText("");
            if (listener != null) {
                listener.onSubmit(draft);
            }
            dismiss();
            return false;
        } else {
            // Nothing is cleared on empty input, so the watcher must resume; the toast shows
            // draft.emptyMessage.
            suppressTextWatcher = false;
            ToastManager.show(draft.emptyMessage);
            return true;
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * The draft is stored before the showing check, so calling show while the popup is open swaps
     * the draft without refilling the field.
     */
    public void show(CommentInputPopup.CommentDraft draft) {
        this.draft = draft;

        final Window window = ((Activity) context).getWindow();
        View decorView = window.getDecorView();

        if (isShowing()) {
            return;
        }

        // Cleared before fillDraft so its setText passes through the watcher, which rebuilds
        // mentions from the draft text and fires onInputTextChanged.
        suppressTextWatcher = false;
        fillDraft();

        popupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
        // VdsAgent.showAtLocation is also called, but only when its isRightClass check passes.
        if (VdsAgent.isRightClass("android/widget/PopupWindow", "showAtLocation", "(Landroid/view/View;III)V",
                "android/widget/PopupWindow")) {
            VdsAgent.showAtLocation(popupWindow, decorView, Gravity.BOTTOM, 0, 0);
        }
        replyEdit.requestFocus();
        if (listener != null) {
            this.draft.text = replyEdit.getText().toString();
            // The flag is false here and true in dismiss, so it is set when the popup is hidden.
            listener.onVisibilityChanged(false, this.draft);
        }
    }

    /**
     * Hint precedence runs from the reply prefix with the reply target author's remark or
     * nickname, to draft.hint, to the default prompt. Draft text is converted by
     * AtTextReplacer.replaceEdit, and the cursor is placed at its end.
     */
    private void fillDraft() {
        String hint = "";
        if (draft.replyTarget != null) {
            final ToOne<DBUserInfo> soUserInfo = draft.replyTarget.authorWowoxIdInfo;
            DBUserInfo dbUserInfo = soUserInfo.getTarget(soUserInfo.getTargetId());
            if (dbUserInfo != null && !TextUtils.isEmpty(dbUserInfo.getRemarkNameOrNickname())) {
                hint = "回复" + dbUserInfo.getRemarkNameOrNickname();
            }
        }
        if (TextUtils.isEmpty(hint) && !TextUtils.isEmpty(draft.hint)) {
            hint = draft.hint;
        }

        if (TextUtils.isEmpty(hint)) {
            replyEdit.setHint("说点什么...");
        } else {
            replyEdit.setHint(hint);
        }

        if (TextUtils.isEmpty(draft.text)) {
            replyEdit.setText("");
        } else {
            final CharSequence editContent = AtTextReplacer.replaceEdit(draft.text);
            replyEdit.setText(editContent);
            replyEdit.setSelection(replyEdit.length());
        }

        if (draft == null) {
            return;
        }

        if (draft.showAtButton) {
            atButton.setVisibility(View.VISIBLE);
        } else {
            atButton.setVisibility(View.GONE);
        }

        if (lengthWatcher != null) {
            replyEdit.removeTextChangedListener(lengthWatcher);
            lengthWatcher = null;
        }
        // A maxLength of 0 or less leaves the field without a length watcher.
        if (draft.maxLength > 0) {
            lengthWatcher = new TextLengthWatcher(draft.maxLength, null);
            replyEdit.addTextChangedListener(lengthWatcher);
        }
    }

    public void dismiss() {
        // Pending handler callbacks are dropped even when the popup is not showing.
        handler.removeCallbacksAndMessages(null);
        if (isShowing()) {
            // The keyboard is hidden through the field's window token before the popup goes away.
            // The listener is called only when the popup was showing, so each show is reported as
            // hidden at most once.
            inputMethodManager.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
            popupWindow.dismiss();
            if (listener != null) {
                this.draft.text = replyEdit.getText().toString();
                listener.onVisibilityChanged(true, this.draft);
            }
        }
    }

    protected void showPasteMenu() {
        // One-item list: index 0 pastes, and nothing happens when no clipboard service is
        // available.
        ListDialog dialog = new ListDialog(context, PASTE_ITEMS);
        dialog.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager == null) {
                    return;
                }

                if (index == 0) {
                    pasteFromClipboard(clipboardManager);
                }
            }
        });
        dialog.show();
        // At most one VdsAgent call runs, because each later check is skipped once one has
        // matched.
        boolean handled;
        if (VdsAgent.isRightClass("com/talvetra/momo/android/view/dialog/MAlertListDialog", "show", "()V",
                "android/app/Dialog")) {
            VdsAgent.showDialog((Dialog) dialog);
            handled = true;
        } else {
            handled = false;
        }
        if (!handled && VdsAgent.isRightClass("com/talvetra/momo/android/view/dialog/MAlertListDialog", "show", "()V",
                "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) dialog);
            handled = true;
        }
        if (!handled && VdsAgent.isRightClass("com/talvetra/momo/android/view/dialog/MAlertListDialog", "show", "()V",
                "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
            handled = true;
        }
        if (!handled && VdsAgent.isRightClass("com/talvetra/momo/android/view/dialog/MAlertListDialog", "show", "()V",
                "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
        }
    }

    /**
     * Inserts the text of the first clip item at the selection start, so "ab|cd" with "xy" gives
     * "abxycd" with the cursor at 4. Copying into a SpannableStringBuilder keeps the field's
     * spans, and setText then passes through the watchers, so mentions are parsed again.
     */
    private void pasteFromClipboard(ClipboardManager clipboardManager) {
        ClipData primaryClip = clipboardManager.getPrimaryClip();
        if (primaryClip == null) {
            return;
        }
        ClipData.Item item = primaryClip.getItemAt(0);
        if (item == null) {
            return;
        }
        CharSequence paste = item.getText();
        if (TextUtils.isEmpty(paste)) {
            return;
        }

        int cursorPosition = replyEdit.getSelectionStart();

        SpannableStringBuilder editable = new SpannableStringBuilder(replyEdit.getText());
        editable.replace(cursorPosition, cursorPosition, paste);
        replyEdit.setText(editable);
        // If the computed position is beyond the text after setText, setSelection throws, and the
        // exception is logged.
        try {
            replyEdit.setSelection(cursorPosition + paste.length());
        } catch (Exception e) {
            MDLog.printErrStackTrace("", e);
        }
    }

    /**
     * Copies the field's text, converted by AtTextReplacer.replaceEdit, as plain text with no
     * label.
     */
    private void copyToClipboard(ClipboardManager clipboardManager) {
        Editable editable = replyEdit.getText();
        ClipData clipData = ClipData.newPlainText(null, AtTextReplacer.replaceEdit(editable).toString());
        clipboardManager.setPrimaryClip(clipData);
    }
}
