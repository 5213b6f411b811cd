/*
 * Supplies a custom page name for an activity, which getPageName prefers over the class name.
 */
package app.crash;

import android.app.Activity;

public interface PageNameProvider {
    public String getPageName(Activity activity);
}
