/*
 * Callback given the clicked view and the ButtonItem behind it.
 */
package unnamed;

import android.view.View;

public interface ButtonClickListener {
    void onItemClick(View view, ButtonItem buttonItem);
}
