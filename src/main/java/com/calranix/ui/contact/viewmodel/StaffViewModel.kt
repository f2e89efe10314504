/*
 * Exposes the repository's staff list as LiveData, obtained once when the view model is built.
 */
package com.calranix.ui.contact.viewmodel

import androidx.lifecycle.LiveData

import com.calranix.base.BaseViewModel
import com.calranix.data.Staff
import com.calranix.data.repository.SZRepository

class StaffViewModel(repository: SZRepository): BaseViewModel() {

    val staffList: LiveData<List<Staff>> = repository.getStaffList()

}
