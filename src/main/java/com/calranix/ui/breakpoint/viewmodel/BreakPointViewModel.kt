/*
 * Exposes the breakpoint check-type dictionary entries as LiveData, requested once from the
 * repository when the view model is built.
 */
package com.calranix.ui.breakpoint.viewmodel

import androidx.lifecycle.LiveData

import com.calranix.base.BaseViewModel
import com.calranix.data.Dict
import com.calranix.data.repository.SZRepository

class BreakPointViewModel(repository : SZRepository) : BaseViewModel(){
    val checkType :LiveData<List<Dict>> = repository.getDict("PROJECT_BREAKPOINT_CHECK_TYPE")
}
