/*
 * Maps an action string to an ActionType by exact comparison with three DeeplinkActions constants;
 * any other string, null included, yields Normal.
 */
package unnamed;

import android.text.TextUtils;

public class ActionTypeParser {
    public static ActionType parseActionType(String action) {
        if (DeeplinkActions.ACTION_POST.equals(action)) {
            return ActionType.Post;

        } else if (TextUtils.equals(DeeplinkActions.ACTION_GOTO_DEEPLINK, action)) {
            return ActionType.Deeplink;
        } else if (DeeplinkActions.ACTION_GOTO_ALERT.equals(action)) {
            return ActionType.Alert;
        } else {
            return ActionType.Normal;
        }
    }
}
