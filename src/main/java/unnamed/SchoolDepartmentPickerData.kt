/*
 * Lets the picker wheel show a school department bean as its department name, or empty text when
 * absent.
 */
package unnamed

import com.contrarywind.interfaces.IPickerViewData
import com.talvetra.framework.bean.profile.school.SchoolDepartmentBean

class SchoolDepartmentPickerData(data: SchoolDepartmentBean?) : IPickerViewData {

	private var schoolDepartment: SchoolDepartmentBean? = data

	override fun getPickerViewText(): String {
		return schoolDepartment?.department ?: ""
	}

}
