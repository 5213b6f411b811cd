/*
 * Shows a full-screen, focusable PopupWindow holding a comment edit box, an @ button, a picture
 * button, an optional photo preview and a send button, and reports what happens through an
 * InputCallback. Callers pass a CommentDraft to show(), which waits briefly for the activity
 * window to gain focus before showPopup() binds the draft to the views and opens the popup at the
 * bottom. The draft is the shared state: edits, selection and mention parsing write into it,
 * submit() hands it to onSubmit, and dismiss() copies the current text back into it before
 * reporting. The popup closes on a touch outside the input area, when the layout grows back after
 * the keyboard hides, or before opening the friend picker or album.
 */
package com.talvetra.framework.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOverlay;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galravan.mdlog.MDLog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.R;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.base.BaseClickListener;
import com.talvetra.framework.image.bean.VideoInfoTransBean;
import com.talvetra.framework.view.edittext.BaseEventEditText;
import com.talvetra.framework.view.textview.AtTextReplacer;
import com.talvetra.momo.android.view.CheckSoftInputLayout;
import com.talvetra.wwutil.ColorUtil;
import com.talvetra.wwutil.DisplayUtil;
import com.lanrerix.basedataobjectbox.feed.DbCommentBean;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo;
import com.lanrerix.basedataobjectbox.friend.FriendBean;

import io.objectbox.relation.ToOne;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemClickListener;
import unnamed.ListDialog;
import unnamed.MainThreadExecutor;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.TextLengthWatcher;
import unnamed.ToastManager;

/**
 * 评论输入框弹出层
 */
public class CommentInputPopup {
    /**
     * Request code passed with the "/app/atFriend" route, so the activity can tell the
     * friend-picker result apart from the album result.
     */
    public static final int REQUEST_CODE_AT_FRIEND = 10000;
    /**
     * Request code for the "/app/commonAlbum" route; it is only used when the context is an
     * Activity.
     */
    public static final int REQUEST_CODE_PICTURE = 10001;
    public static final int MAX_CONTENT_LENGTH = 100;
    /**
     * Default for CommentDraft.emptyMessage, which submit() shows as a toast when there is neither
     * trimmed text nor a photo.
     */
    public static final String EMPTY_TEXT_MESSAGE = "评论内容不能为空";
    /**
     * Side of the square the GIF badge is anchored to in addGifOverlay(); the badge sits in its
     * bottom-right corner.
     */
    public static final int PHOTO_MARK_SIZE = DisplayUtil.dpToPx(100.0F);
    /**
     * Items of the long-press menu in order; showActionMenu() only handles position 0, the paste
     * entry.
     */
    public static final String[] menuItems = {"粘贴"};

    private Context context;
    private BaseEventEditText editText;

    private CheckSoftInputLayout softInputLayout;
    private PopupWindow popupWindow;
    private InputMethodManager inputMethodManager;
    private ImageView atButton;
    private ImageView pictureButton;
    private ViewStub imageStub;
    private View inputLayout;
    private TextView sendButton;
    private View photoPreview;
    /**
     * Reused on every ACTION_DOWN so the touch handler does not allocate a new Rect per touch.
     */
    private Rect hitRect = new Rect();
    private InputCallback callback;
    /**
     * Set when a shrink of the layout is seen and cleared on dismissal; a later growth of the
     * layout only dismisses the popup while this is true.
     */
    private boolean keyboardShown;
    /**
     * Makes afterTextChanged ignore edits while submit() clears the field; it is reset in
     * showPopup() and when submit() rejects empty input.
     */
    private boolean submitting = false;
    /**
     * Counts the 100 ms focus polls made by waitForWindowFocus(); dismiss() and a successful poll
     * set it back to 0.
     */
    private int retryCount = 0;
    /**
     * The draft currently bound to the views; show() replaces it, and the same object is what
     * every callback receives.
     */
    private CommentDraft draft = new CommentDraft();
    /**
     * Kept so bindDraft() can remove the previous length limit before adding a new one, leaving at
     * most one such watcher on the field.
     */
    private TextLengthWatcher lengthWatcher;

    public CommentInputPopup(Context context) {
        this.context = context;
        // Views must exist first, because initListeners() builds the PopupWindow around
        // softInputLayout and attaches listeners to the found views.
        initViews();
        initListeners();
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    /**
     * Inflates the popup layout without a parent and looks up each child view once; every later
     * method assumes these fields are set.
     */
    private void initViews() {
        softInputLayout = (CheckSoftInputLayout) ((LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.layout_soft_input_pop, null);

        editText = (BaseEventEditText) DisplayUtil.findView(softInputLayout, R.id.detailEditReply);
        atButton = (ImageView) DisplayUtil.findView(softInputLayout, R.id.detailEditAt);
        pictureButton = (ImageView) DisplayUtil.findView(softInputLayout, R.id.detailEditPicture);
        imageStub = (ViewStub) DisplayUtil.findView(softInputLayout, R.id.imageStub);
        inputLayout = DisplayUtil.findView(softInputLayout, R.id.detailEditLayout);
        sendButton = (TextView) DisplayUtil.findView(softInputLayout, R.id.send);

        inputMethodManager = (InputMethodManager) context
            .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initListeners() {
        popupWindow = new PopupWindow(
            softInputLayout,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // ADJUST_RESIZE makes the layout shrink when the keyboard opens, which is what the resize
        // listener below uses to detect the keyboard.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        softInputLayout.setOnResizeListener(new CheckSoftInputLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // Heights above 80% of the screen are treated as "keyboard hidden". Example with a
                // 2000 px screen: a shrink from 2000 to 1200 reports the keyboard; a later growth
                // from 1200 to 1950 dismisses the popup.
                int screenHeight = DisplayUtil.getScreenHeight();
                // A shrink, or the first layout pass where oldh is 0, counts as the keyboard
                // opening.
                if (h < oldh || oldh == 0) {
                    // 软键盘从隐藏到显示
                    if (h > screenHeight * 0.8f) {
                        // The shrink left the layout above the 80% mark, so it is not taken as the
                        // keyboard appearing.
                        return;
                    }
                    keyboardShown = true;
                    if (callback != null) {
                        // Passes the new layout height plus the status bar height, not the
                        // keyboard's own height.
                        callback.onKeyboardHeightChanged(h + DisplayUtil.getStatusBarHeight(), true);
                    }
                } else {
                    // Growth that started above the 80% mark or ends below it is not treated as
                    // the keyboard closing.
                    if (oldh > screenHeight * 0.8f) {
                        return;
                    }
                    if (h < screenHeight * 0.8f) {
                        return;
                    }
                    if (keyboardShown) {
                        keyboardShown = false;
                        dismiss();
                    }
                }
            }
        });

        softInputLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN is consumed; a press outside the input area's hit rect closes
                // the popup, while a press inside is still consumed here.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    inputLayout.getHitRect(hitRect);
                    if (!hitRect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        dismiss();
                        keyboardShown = false;
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // submit() returns true only when it rejects the input, so the action is consumed
                // in that case and not consumed after a send.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    return submit();
                } else {
                    return false;
                }
            }
        });

        editText.setOnSelectinChangedListener(new BaseEventEditText.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                // Only the start of the selection is stored; the end is ignored.
                draft.selectionStart = selStart;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // submit() sets this flag before clearing the field. This keeps setText("") from
                // wiping mentionedFriends, disabling the button or notifying the callback. After a
                // send the flag stays set until showPopup() clears it.
                if (submitting) {
                    return;
                }
                // Mentions are parsed again from the whole text on every change, so the list
                // always matches what is currently in the field.
                String text = s.toString();
                draft.mentionedFriends.clear();
                draft.mentionedFriends.addAll(AtTextReplacer.parse(text));
                // The send button follows hasContent(), which also counts an attached photo, so a
                // photo alone keeps it enabled.
                sendButton.setEnabled(hasContent(text, draft.photo));
                if (callback != null) {
                    callback.onInputTextChanged(text);
                }
            }
        });

        editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showActionMenu();
                return true;
            }
        });

        atButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The popup is closed before routing away; keyboardShown is cleared so a later
                // resize does not try to dismiss again.
                dismiss();
                keyboardShown = false;
                // Casts context to Activity, so this path needs the popup to be created with an
                // Activity.
                Router.getInstance().build("/app/atFriend")
                    .navigation(((Activity) context), REQUEST_CODE_AT_FRIEND);
            }
        });

        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
                keyboardShown = false;

                VideoInfoTransBean infoTransBean = new VideoInfoTransBean();
                infoTransBean.editing = true;
                infoTransBean.showFilter = true;
                infoTransBean.thumbPath = "确定";
                infoTransBean.maxWidth = 1;
                infoTransBean.maxHeight = 1;
                // The album result comes back under REQUEST_CODE_PICTURE only when the context is
                // an Activity; otherwise the route is opened with no request code.
                RouteRequest request = Router.getInstance().build("/app/commonAlbum")
                    .withInt("recordType", 1)
                    .withBoolean("show_jump", false)
                    .withBoolean("show_origin", false)
                    .withParcelable("EXTRA_KEY_VIDEO_TRANS_INFO", infoTransBean);
                if (context instanceof Activity) {
                    request
                        .navigation(((Activity) context), REQUEST_CODE_PICTURE);
                } else {
                    request.navigation(context);
                }
            }
        });

        sendButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                submit();
            }
        });
    }

    /**
     * Returns false after sending and true after rejecting, matching what the editor-action
     * listener passes back. A photo-only draft is sent with empty text, while "  " with no photo
     * is trimmed to empty and rejected with draft.emptyMessage.
     */
    private boolean submit() {
        submitting = true;
        String text = editText.getText().toString().trim();
        // 2: the draft carries a photo
        if (draft.getContentType() == 2 || !TextUtils.isEmpty(text)) {
            // The trimmed text goes into the draft before the field is cleared, because onSubmit
            // must see it; dismiss() afterwards copies the now empty field back into draft.text.
            draft.text = text;
            // submitting is already true here, so this clear does not re-parse mentions, disable
            // the button or notify onInputTextChanged.
            editText.setText("");
            if (callback != null) {
                callback.onSubmit(draft);
            }
            dismiss();
            return false;
        } else {
            submitting = false;
            ToastManager.show(draft.emptyMessage);
            return true;
        }
    }

    /**
     * Relies on popupWindow, which the constructor always creates.
     */
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * The new draft is stored even when the popup is already open, but it is only bound to the
     * views on the next showPopup().
     */
    public void show(CommentDraft newDraft) {
        draft = newDraft;
        if (isShowing()) {
            return;
        }
        // Cancels any focus poll still pending from an earlier show(), so two polls never run
        // under the same tag.
        MainThreadExecutor.INSTANCE.removeByTag(hashCode());
        final View windowView = ((Activity) context).getWindow().getDecorView();
        if (windowView.hasWindowFocus()) {
            showPopup();
        } else {
            waitForWindowFocus(windowView);
        }
    }

    /**
     * Polls every 100 ms under this object's hash as the tag. Trace: the first call sets
     * retryCount to 1, the second to 2, the third to 3, and that third run shows the popup even
     * without focus, about 300 ms after show().
     */
    private void waitForWindowFocus(final View view) {
        retryCount++;
        MainThreadExecutor.INSTANCE.postDelayed(
            hashCode(),
            new Runnable() {
                @Override
                public void run() {
                    if (view.hasWindowFocus() || retryCount >= 3) {
                        retryCount = 0;
                        showPopup();
                    } else {
                        waitForWindowFocus(view);
                    }
                }
            },
            100L
        );
    }

    /**
     * Public entry that skips the focus wait; like show(), it casts the context to Activity.
     */
    public void showPopup() {
        final View windowView = ((Activity) context).getWindow().getDecorView();
        if (isShowing()) {
            return;
        }
        // Reset before bindDraft() so that its setText() runs the text watcher, which re-parses
        // mentions and notifies onInputTextChanged.
        submitting = false;
        bindDraft();
        popupWindow.showAtLocation(windowView, Gravity.BOTTOM, 0, 0);
        // After the real showAtLocation, the same call is reported to VdsAgent when its class
        // check matches.
        if (VdsAgent.isRightClass("android/widget/PopupWindow", "showAtLocation", "(Landroid/view/View;III)V",
                "android/widget/PopupWindow")) {
            VdsAgent.showAtLocation(popupWindow, windowView, Gravity.BOTTOM, 0, 0);
        }
        editText.requestFocus();
        // hidden is false here; the draft's text is refreshed from the field so the callback sees
        // what bindDraft() put there.
        if (callback != null && draft != null) {
            draft.text = editText.getText().toString();
            callback.onVisibilityChanged(false, draft);
        }
    }

    /**
     * Copies every view-facing part of the draft into the views: background, hint, text, send
     * state, photo preview, @ button and length limit. Does nothing when draft is null.
     */
    private void bindDraft() {
        if (draft == null) {
            return;
        }

        // draft.extra is parsed as a color; white is used when it cannot be parsed.
        int backgroundColor = ColorUtil.orDefault(ColorUtil.parseColor(draft.extra, Color.WHITE), Color.WHITE);
        inputLayout.setBackgroundColor(backgroundColor);
        String hint = "";
        // Hint priority: "回复" plus the reply target's remark name or nickname, then draft.hint,
        // then the fixed "说点什么..." text.
        if (draft.replyTarget != null) {
            ToOne<DBUserInfo> authorWowoxIdInfo = draft.replyTarget.authorWowoxIdInfo;
            // Resolves the comment author's user record through its ToOne relation; a null result
            // simply skips the reply hint.
            DBUserInfo info = authorWowoxIdInfo.getTarget(authorWowoxIdInfo.getTargetId());
            if (info != null && !TextUtils.isEmpty(info.getRemarkNameOrNickname())) {
                hint = "回复" + info.getRemarkNameOrNickname();
            }
        }
        if (TextUtils.isEmpty(hint) && !TextUtils.isEmpty(draft.hint)) {
            hint = draft.hint;
        }
        if (TextUtils.isEmpty(hint)) {
            editText.setHint("说点什么...");
        } else {
            editText.setHint(hint);
        }

        if (TextUtils.isEmpty(draft.text)) {
            editText.setText("");
        } else {
            // Stored text is passed through AtTextReplacer.replaceEdit before display, and the
            // cursor is put at its end.
            CharSequence text = AtTextReplacer.replaceEdit(draft.text);
            editText.setText(text);
            editText.setSelection(editText.length());
        }
        sendButton.setEnabled(hasContent(draft.text, draft.photo));
        updatePhotoPreview(draft.photo);
        if (draft.showAtButton) {
            atButton.setVisibility(View.VISIBLE);
        } else {
            atButton.setVisibility(View.GONE);
        }
        if (lengthWatcher != null) {
            editText.removeTextChangedListener(lengthWatcher);
            lengthWatcher = null;
        }
        // A maxLength of 0 or less means no length watcher is attached; -1 is the draft's default.
        if (draft.maxLength > 0) {
            lengthWatcher = new TextLengthWatcher(draft.maxLength, null);
            editText.addTextChangedListener(lengthWatcher);
        }
    }

    /**
     * Uses editedPath when set, otherwise path. With no usable path the picture button is
     * re-enabled and the preview hidden; with one, the picture button is disabled while the
     * preview is shown.
     */
    private void updatePhotoPreview(Photo photo) {
        String imagePath = null;
        if (photo != null) {
            imagePath = TextUtils.isEmpty(photo.editedPath) ? photo.path : photo.editedPath;
        }
        if (TextUtils.isEmpty(imagePath)) {
            pictureButton.setEnabled(true);
            if (photoPreview != null) {
                photoPreview.setVisibility(View.GONE);
            }
            return;
        }

        pictureButton.setEnabled(false);

        if (photoPreview == null) {
            // A ViewStub can be inflated only once, so the inflated view is kept and reused by
            // later calls.
            photoPreview = imageStub.inflate();
        }
        photoPreview.setVisibility(View.VISIBLE);

        ImageView image = (ImageView) DisplayUtil.findView(photoPreview, R.id.si_image);
        ImageView close = (ImageView) DisplayUtil.findView(photoPreview, R.id.si_clear);

        // Called only on this branch, where photo is non-null, because addGifOverlay reads its
        // mimeType.
        addGifOverlay(photo, image);
        ImageLoader.display(context, image, imagePath);

        // A new click listener replaces the old one on each call, so the close button always
        // clears the draft that is current now.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                draft.photo = null;
                CharSequence text = editText == null ? "" : editText.getText();
                // Send state is recomputed from the current text alone, since the photo is gone.
                sendButton.setEnabled(hasContent(text, null));
                updatePhotoPreview(null);
            }
        });
    }

    /**
     * True when there is text or a photo with a non-empty effective path. Text is not trimmed
     * here, so "  " counts as content, while submit() trims before deciding.
     */
    private boolean hasContent(CharSequence text, Photo photo) {
        boolean hasText = !TextUtils.isEmpty(text);

        boolean hasPhoto;
        if (photo == null) {
            hasPhoto = false;
        } else {
            String imagePath = TextUtils.isEmpty(photo.editedPath) ? photo.path : photo.editedPath;
            hasPhoto = !TextUtils.isEmpty(imagePath);
        }
        return hasText || hasPhoto;
    }

    private void addGifOverlay(Photo photo, ImageView image) {
        ViewOverlay overlay = image.getOverlay();
        // The ImageView is reused between photos, so an earlier GIF badge is removed before
        // deciding again.
        overlay.clear();
        if (Photo.isGif(photo.mimeType)) {
            Drawable drawable = DisplayUtil.getDrawable(R.drawable.icon_gif);
            // Places the badge at the bottom-right of a PHOTO_MARK_SIZE square. Example: if that
            // is 300 px and the icon is 48 px square, the bounds are 252,252 to 300,300.
            drawable.setBounds(
                PHOTO_MARK_SIZE - drawable.getIntrinsicWidth(),
                PHOTO_MARK_SIZE - drawable.getIntrinsicHeight(),
                PHOTO_MARK_SIZE,
                PHOTO_MARK_SIZE);
            overlay.add(drawable);
        }
    }


    /**
     * Always cancels a pending focus poll, even when the popup is not open, so a delayed show
     * cannot pop it up after a dismissal.
     */
    public void dismiss() {
        MainThreadExecutor.INSTANCE.removeByTag(hashCode());
        retryCount = 0;
        if (isShowing()) {
            // The keyboard is hidden before the window is dismissed, while the field still has its
            // window token.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            popupWindow.dismiss();
            if (callback != null && draft != null) {
                // The current text is written back into the draft so the caller can keep it as the
                // unsent draft; hidden is true here.
                draft.text = editText.getText().toString();
                callback.onVisibilityChanged(true, draft);
            }
        }
    }

    /**
     * Opens a list dialog with the menuItems entries on long press; choosing position 0 pastes,
     * and nothing happens when no clipboard service is available.
     */
    protected void showActionMenu() {
        ListDialog dialog = new ListDialog(context, menuItems);
        dialog.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if(clipboardManager == null) {
                    return;
                }
                if(position == 0) {
                    pasteFromClipboard(clipboardManager);
                }
            }
        });
        dialog.show();
        // After the real show(), the dialog is passed to the first VdsAgent hook whose class check
        // matches; shown stops any later check from running.
        boolean shown = false;
        if (VdsAgent.isRightClass("com/talvetra/momo/android/view/dialog/MAlertListDialog", "show", "()V",
                "android/app/Dialog")) {
            VdsAgent.showDialog((Dialog) dialog);
            shown = true;
        }
        if (!shown && VdsAgent.isRightClass("com/talvetra/momo/android/view/dialog/MAlertListDialog", "show", "()V",
                "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) dialog);
            shown = true;
        }
        if (!shown && VdsAgent.isRightClass("com/talvetra/momo/android/view/dialog/MAlertListDialog", "show", "()V",
                "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
            shown = true;
        }
        if (!shown && VdsAgent.isRightClass("com/talvetra/momo/android/view/dialog/MAlertListDialog", "show", "()V",
                "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
        }
    }

    /**
     * Only the first clip item's text is used, and it is inserted at the selection start. Example:
     * "abc" with the cursor at 1 and "XY" pasted gives "aXYbc" with the cursor at 3.
     */
    private void pasteFromClipboard(ClipboardManager clipboardManager) {
        ClipData clip = clipboardManager.getPrimaryClip();
        if(clip == null) {
            return;
        }

        ClipData.Item item = clip.getItemAt(0);
        if(item == null) {
            return;
        }

        CharSequence charSequence = item.getText();
        if(!TextUtils.isEmpty(charSequence)) {
            int start = editText.getSelectionStart();

            SpannableStringBuilder builder = new SpannableStringBuilder(editText.getText());
            builder.replace(start, start, charSequence);
            // setText() replaces the whole content and resets the cursor, so the selection is set
            // again just after the pasted text.
            editText.setText(builder);

            try {
                // A failing setSelection is logged instead of being thrown out of the menu click.
                editText.setSelection(start + charSequence.length());
            } catch (Exception e) {
                MDLog.printErrStackTrace("", e);
            }
        }
    }

    private void copyToClipboard(ClipboardManager clipboardManager) {
        String text = AtTextReplacer.replaceEdit(editText.getText()).toString();
        ClipData clipData = ClipData.newPlainText(null, text);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * Every method is called on the popup's own events: visibility from showPopup() and dismiss(),
     * keyboard height from the resize listener, text from the watcher, and submit from submit().
     */
    public interface InputCallback {
        /**
         * hidden is false when the popup has just opened and true when it has just closed;
         * draft.text holds the field's text at that moment.
         */
        void onVisibilityChanged(boolean hidden, @NonNull CommentDraft draft);

        /**
         * Receives the resized layout height plus the status bar height; the only shown caller
         * passes true as the second argument.
         */
        void onKeyboardHeightChanged(int officialHeight, boolean isOfficialKeyboard);

        void onInputTextChanged(@NonNull String text);

        void onSubmit(@NonNull CommentDraft draft);
    }

    /**
     * No-op implementation, so callers can extend it and override only the events they need.
     */
    public static class EmptyInputCallback implements InputCallback {
        @Override
        public void onVisibilityChanged(boolean hidden, @NonNull CommentDraft draft) {
        }

        @Override
        public void onKeyboardHeightChanged(int officialHeight, boolean isOfficialKeyboard) {
        }

        @Override
        public void onInputTextChanged(@NonNull String text) {
        }

        @Override
        public void onSubmit(@NonNull CommentDraft draft) {
        }
    }

    /**
     * Mutable state of one comment being written; the popup reads its settings when binding and
     * writes back text, selection and mentions.
     */
    public static class CommentDraft implements Cloneable {
        public String userId = "";
        public String hint = "";
        public String text = "";
        /**
         * -1 means no selection has been recorded yet.
         */
        public int selectionStart = -1;
        public String replyToName = "";
        public DbCommentBean replyTarget = null;    // 针对的评论
        public Photo photo = null;
        public boolean enabled = true;
        public @NonNull List<FriendBean> mentionedFriends = new ArrayList<>();
        public boolean showAtButton = true;
        /**
         * Length limit for the text field; 0 or less adds no limit in bindDraft().
         */
        public int maxLength = -1;
        public String emptyMessage = CommentInputPopup.EMPTY_TEXT_MESSAGE;
        public String extra = "";

        /**
         * Shallow copy through Object.clone, with a fresh mentionedFriends list so the copy can
         * change its mentions without touching this draft; photo and replyTarget stay shared. If
         * cloning throws, a new draft is filled field by field.
         */
        public CommentDraft copy() {
            try {
                CommentDraft newDraft = (CommentDraft) super.clone();
                newDraft.mentionedFriends = new ArrayList<>(this.mentionedFriends);
                return newDraft;
            } catch (Exception e) {
                CommentDraft newDraft = new CommentDraft();
                newDraft.userId = userId;
                newDraft.hint = hint;
                newDraft.text = text;
                newDraft.selectionStart = selectionStart;
                newDraft.replyToName = this.replyToName;
                newDraft.replyTarget = replyTarget;
                newDraft.photo = photo;
                newDraft.enabled = enabled;
                newDraft.mentionedFriends = new ArrayList<>(mentionedFriends);
                newDraft.extra = extra;
                return newDraft;
            }
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Delegates to copy(), so clone() also gets its own mentions list.
            return copy();
        }

        public void reset() {
            // userId is filled from WowoAppHelper's small image URL of the head photo, and hint
            // becomes "说点什么" rather than the field's empty default.
            userId = WowoAppHelper.getSmallImageUrl(WowoAppHelper.getHeadPhoto());
            hint = "说点什么";
            text = "";
            replyToName = "";
            replyTarget = null;
            photo = null;
            selectionStart = -1;
            enabled = true;
            showAtButton = true;
            maxLength = -1;
            // The list is cleared in place rather than replaced, so anything holding this list
            // sees it empty.
            mentionedFriends.clear();
            emptyMessage = CommentInputPopup.EMPTY_TEXT_MESSAGE;
            extra = "";
        }

        /**
         * @return 2 when a photo is attached, otherwise 3
         */
        public int getContentType() {
            // Either a non-empty editedPath or a non-empty path counts as a photo; without one,
            // the value is 3 whether text is empty or not.
            if (photo != null &&
                (!TextUtils.isEmpty(photo.editedPath) || !TextUtils.isEmpty(photo.path))) {
                return 2;
            } else if (!TextUtils.isEmpty(text)) {
                return 3;
            } else {
                return 3;
            }
        }

        /**
         * Joins the wowoxId of each mentioned friend with commas and drops the trailing comma.
         * Example: ids a and b give "a,b"; an empty list gives "".
         */
        public String getMentionIds() {
            StringBuilder idBuilder = new StringBuilder();
            for (FriendBean bean : mentionedFriends) {
                idBuilder.append(bean.wowoxId).append(",");
            }
            if (idBuilder.length() > 0) {
                idBuilder.deleteCharAt(idBuilder.length() - 1);
            }
            return idBuilder.toString();
        }
    }
}
