package unnamed;

import android.content.DialogInterface;

/** The cancel button of the clear-cache question: only closes the dialog. */
public class ClearCacheCancelListener implements DialogInterface.OnClickListener {
    public static final ClearCacheCancelListener instance = new ClearCacheCancelListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
