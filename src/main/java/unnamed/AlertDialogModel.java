/*
 * Parses a JSON dialog description and builds a two-button CommonDialog whose buttons each hand a
 * configured action string to Navigator. The constructor does all the parsing and dialog creation
 * up front. If any step fails, the exception is logged and the dialog field stays null. show()
 * then either displays that dialog and reports it to VdsAgent, or shows an error toast when
 * construction failed.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.galravan.mdlog.MDLog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.wwutil.StringUtils;

import org.json.JSONObject;

public class AlertDialogModel {
    /**
     * Stays null unless the whole constructor parse succeeds; show() relies on this to tell a
     * usable dialog from failed input.
     */
    private CommonDialog dialog;
    private Context context;

    private String json;
    private String title = "";
    private String content = "";
    private String cancelText = "";
    private String cancelAction = "";
    private String confirmText = "";
    private String confirmAction = "";
    private NavigationCallback callback;

    public AlertDialogModel(Context context, String json, NavigationCallback callback, final int flags)
    {
        this.context = context;
        this.json = json;
        this.callback = callback;

        try
        {
            // "content" is read with getString, so a missing content key throws and no dialog is
            // built, while a missing "title" just yields an empty string.
            JSONObject obj = new JSONObject(this.json);
            this.title = obj.optString("title");
            this.content = obj.getString("content");

            // 按钮解析
            JSONObject buttonObject = obj.optJSONObject("button");

            // 取消按钮文案
            JSONObject cancelButtonObject = buttonObject.optJSONObject("cancel");
            // Button "text" is required but "action" falls back to an empty string. A missing
            // "button" or "cancel" object comes back null from optJSONObject, so the next call
            // throws and the catch below handles it.
            this.cancelText = cancelButtonObject.getString("text");
            this.cancelAction = cancelButtonObject.optString("action");

            // 确定按钮文案
            JSONObject confirmButtonObject = buttonObject.optJSONObject("confirm");
            this.confirmText = confirmButtonObject.getString("text");
            this.confirmAction = confirmButtonObject.optString("action");

            this.dialog = CommonDialog.createWithButtons(
                    context,
                    this.content,
                    this.cancelText,
                    this.confirmText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // The cancel and confirm listeners are identical except for the action
                            // string; both reuse the constructor's context, callback and flags,
                            // captured when the dialog was built.
                            Navigator.navigateWithAll(AlertDialogModel.this.cancelAction, AlertDialogModel.this.context, AlertDialogModel.this.callback, null, null, null, flags, null);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            Navigator.navigateWithAll(AlertDialogModel.this.confirmAction, AlertDialogModel.this.context, AlertDialogModel.this.callback, null, null, null, flags, null);
                        }
                    }
            );

            // The title is applied only when non-empty, so a JSON without "title" leaves the
            // dialog untitled.
            if (StringUtils.isNotEmpty(this.title)) {
                this.dialog.setTitle(this.title);
            }
        }
        catch (Exception ex)
        {
            // Any exception, whether a JSON parse error or a null button object, ends here and
            // leaves dialog null.
            MDLog.printErrStackTrace("", ex);
        }
    }

    public void show()
    {
        // A null dialog means the constructor failed, so the user gets an error toast instead of a
        // dialog.
        if (this.dialog == null)
        {
            ToastManager.show("数据错误(51021)");
            return;
        }

        CommonDialog dialog = this.dialog;
        dialog.show();
        // The VdsAgent class checks run in order, and the handled flag stops later checks once one
        // has matched, so at most one VdsAgent show call is made.
        boolean handled = false;
        if (VdsAgent.isRightClass("com/talvetra/momo/android/view/dialog/MAlertDialog", "show", "()V",
                "android/app/Dialog")) {
            VdsAgent.showDialog(dialog);
            handled = true;
        }
        if (!handled && VdsAgent.isRightClass("com/talvetra/momo/android/view/dialog/MAlertDialog", "show", "()V",
                "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) dialog);
            handled = true;
        }
        if (!handled && VdsAgent.isRightClass("com/talvetra/momo/android/view/dialog/MAlertDialog", "show", "()V",
                "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
            handled = true;
        }
        if (!handled && VdsAgent.isRightClass("com/talvetra/momo/android/view/dialog/MAlertDialog", "show", "()V",
                "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
        }
    }
}
