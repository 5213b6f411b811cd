package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The alert that a "goto_alert" action shows: its params as the message, closed by its button.
 */
public class GotoAlertHelper extends AlertDialog {

    public GotoAlertHelper(Context context, String params, NavigationCallback callback, int transition) {
        super(context);
        setMessage(params);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> dismiss());
    }
}
