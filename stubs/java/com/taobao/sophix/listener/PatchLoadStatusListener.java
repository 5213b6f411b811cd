// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix), which no registry serves: the callback
// that is told the result of a patch load.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
