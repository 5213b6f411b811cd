/*
 * Turns forward-only window filling on or off for a SQLite cursor on Android P (API 28) and later;
 * on earlier versions it does nothing.
 */
package unnamed;

import android.database.sqlite.SQLiteCursor;
import android.os.Build;

import androidx.annotation.NonNull;

public final class CursorUtils {

    private CursorUtils() {
    }

    public static void setForwardOnly(@NonNull SQLiteCursor cursor, boolean forwardOnly) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            cursor.setFillWindowForwardOnly(forwardOnly);
        }
    }

}
