/*
 * Exposes four dictionary lists as LiveData, each requested from the repository by its own key
 * once, when the view model is built.
 */
package com.calranix.ui.quality.viewmodel

import androidx.lifecycle.LiveData
import com.calranix.base.BaseViewModel
import com.calranix.data.Dict
import com.calranix.data.repository.SZRepository

class QualityInspectionViewModel(repository: SZRepository) : BaseViewModel() {
    /**
     * Each property is bound once at construction, so observers receive whatever the repository's
     * LiveData emits for that key.
     */
    val inspectType: LiveData<List<Dict>> = repository.getDict("PROJECT_QUALITY_INSPECT_TYPE")
    val inspectResult: LiveData<List<Dict>> = repository.getDict("PROJECT_SAFETY_INSPECT_RESULT")
    val troubleType: LiveData<List<Dict>> = repository.getDict("PROJECT_QUALITY_TROUBLE_TYPE")
    val troubleMethod: LiveData<List<Dict>> = repository.getDict("PROJECT_QUALITY_TROUBLE_METHOD")
}
