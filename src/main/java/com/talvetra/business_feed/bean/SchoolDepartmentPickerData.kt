/*
 * Adapts a school department bean to the picker's item interface, showing its department name or
 * an empty string.
 */
package com.talvetra.business_feed.bean

import com.contrarywind.interfaces.IPickerViewData
import com.talvetra.framework.bean.profile.school.SchoolDepartmentBean

class SchoolDepartmentPickerData(private var data: SchoolDepartmentBean?) : IPickerViewData {
    override fun getPickerViewText(): String {
        return data?.department ?: ""
    }
}
