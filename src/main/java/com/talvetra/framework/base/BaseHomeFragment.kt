/*
 * Base for home fragments: subclasses must implement setTop and may override the empty page and
 * onShowRed hooks.
 */
package com.talvetra.framework.base

abstract class BaseHomeFragment : BaseFragment() {

    abstract fun setTop(): Boolean

    open fun onPageUnselected() {
    }

    open fun onPageSelected() {
    }

    open fun onShowRed(show: Boolean) {
    }
}
