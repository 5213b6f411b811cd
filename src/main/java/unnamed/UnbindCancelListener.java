package unnamed;

import android.content.DialogInterface;

/** The cancel button of the log-out question: only closes the dialog. */
public class UnbindCancelListener implements DialogInterface.OnClickListener {
    public static final UnbindCancelListener instance = new UnbindCancelListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
