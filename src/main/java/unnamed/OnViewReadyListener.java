/*
 * Receives a view once TipManager.whenLaidOut sees that it has nonzero width and height.
 */
package unnamed;

import android.view.View;

public interface OnViewReadyListener {
    void onReady(View view);
}
