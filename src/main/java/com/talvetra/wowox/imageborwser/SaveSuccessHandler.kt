/*
 * Success callback that shows one fixed save-succeeded toast after a save returns.
 */
package com.talvetra.wowox.imageborwser

import unnamed.ToastManager

object SaveSuccessHandler : (Unit) -> Unit {
    override fun invoke(result: Unit) {
        ToastManager.show("保存成功")
    }
}
