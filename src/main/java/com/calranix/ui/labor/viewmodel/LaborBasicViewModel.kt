/*
 * Supplies the labor basic-info screen with four lookup lists, each a LiveData that the repository
 * returns for a fixed dictionary key.
 */
package com.calranix.ui.labor.viewmodel

import androidx.lifecycle.LiveData
import com.calranix.base.BaseViewModel
import com.calranix.data.Dict
import com.calranix.data.repository.SZRepository

class LaborBasicViewModel(repository: SZRepository) :
    BaseViewModel() {

    val creditLevel: LiveData<List<Dict>>
    val education: LiveData<List<Dict>>
    val maritalStatus: LiveData<List<Dict>>
    val political: LiveData<List<Dict>>

    /**
     * Each list is requested once, at construction, so every observer of a field shares the one
     * LiveData fetched for its key.
     */
    init {
        creditLevel = repository.getDict("COMMON_CREDIT_LEVEL")
        education = repository.getDict("COMMON_EDUCATION")
        maritalStatus = repository.getDict("COMMON_MARITAL_STATUS")
        political = repository.getDict("COMMON_POLITICAL")
    }
}
