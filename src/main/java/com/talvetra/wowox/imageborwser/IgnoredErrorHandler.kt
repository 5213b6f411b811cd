/*
 * Error callback that drops every Throwable it receives, so the failure is never reported.
 */
package com.talvetra.wowox.imageborwser

object IgnoredErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Ignored
    }
}
