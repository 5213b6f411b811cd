// Stand-in for the Android-PickerView library's item interface (com.contrarywind), which no
// registry serves: an item of a picker column names the text the picker shows for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
