/*
 * Empty-list item for school name search, with the shared empty icon.
 */
package com.talvetra.business_mine.edit

import com.talvetra.business_feed.R
import unnamed.EmptyViewItemModel

class EmptySchoolItemModel(text: String) : EmptyViewItemModel(text) {
    init {
        setIconRes(R.drawable.ic_empty_view)
    }
}
