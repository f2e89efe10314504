/*
 * Exposes the four safety inspection dictionary lists as LiveData, each requested from the
 * repository once, at construction, by its dictionary key, so screens can observe the options for
 * inspection type, result, trouble type and trouble method.
 */
package com.calranix.ui.safety.viewmodel

import androidx.lifecycle.LiveData
import com.calranix.base.BaseViewModel
import com.calranix.data.Dict
import com.calranix.data.repository.SZRepository

class SafetyInspectionViewModel constructor(
    repository: SZRepository
) : BaseViewModel() {

    val inspectType: LiveData<List<Dict>> = repository.getDict("PROJECT_SAFETY_INSPECT_TYPE")
    val inspectResult: LiveData<List<Dict>> = repository.getDict("PROJECT_SAFETY_INSPECT_RESULT")
    val troubleType: LiveData<List<Dict>> = repository.getDict("PROJECT_SAFETY_TROUBLE_TYPE")
    val troubleMethod: LiveData<List<Dict>> = repository.getDict("PROJECT_SAFETY_TROUBLE_METHOD")

}
