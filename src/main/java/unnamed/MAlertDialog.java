package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/** The app's alert dialog: a title, a message and up to three buttons. */
public class MAlertDialog extends AlertDialog {

    public MAlertDialog(Context context) {
        super(context);
    }
}
