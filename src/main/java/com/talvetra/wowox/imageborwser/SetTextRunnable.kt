/*
 * Runnable that puts a stored string into a stored TextView each time it runs.
 */
package com.talvetra.wowox.imageborwser

import android.widget.TextView

class SetTextRunnable(private val view: TextView, private val text: String) : Runnable {
    override fun run() {
        view.text = text
    }
}
