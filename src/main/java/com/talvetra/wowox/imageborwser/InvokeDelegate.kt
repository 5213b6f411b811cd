/*
 * Wraps a no-argument lambda in a class, and invoking it just runs the wrapped lambda.
 */
package com.talvetra.wowox.imageborwser

class InvokeDelegate(private val delegate: () -> Unit) : () -> Unit {
    override fun invoke() {
        delegate()
    }
}
