/*
 * Callback a row uses to report which image path was tapped; the path may be null.
 */
package com.talvetra.business_mine.background

interface PathClickListener{

    fun onClick(path:String?)
}
