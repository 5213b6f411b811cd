/*
 * Returns true only when some installed package's name equals pkgName exactly, scanning the whole
 * installed list each call.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.talvetra.framework.WowoAppHelper

fun checkAppInstalled(pkgName: String, context: Context = WowoAppHelper.getContext()): Boolean {
    // An empty name returns false without querying the package manager.
    if (TextUtils.isEmpty(pkgName)) return false
    val installedPkgs = context.packageManager.getInstalledPackages(0)
    if (installedPkgs != null && !installedPkgs.isEmpty()) {
        for (pkgInfo in installedPkgs) {
            if (TextUtils.equals(pkgName, pkgInfo.packageName)) {
                return true
            }
        }
    }
    return false
}
