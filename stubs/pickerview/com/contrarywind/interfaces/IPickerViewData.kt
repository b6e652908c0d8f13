// Stand-in for Android-PickerView (not served by any registry): an item that a picker shows by its text.
package com.contrarywind.interfaces

interface IPickerViewData {
    fun getPickerViewText(): String
}
