/*
 * Error callback that shows one fixed save-failed toast, whatever the Throwable is.
 */
package com.talvetra.wowox.imageborwser

import unnamed.ToastManager

object SaveErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        ToastManager.show("保存失败")
    }
}
