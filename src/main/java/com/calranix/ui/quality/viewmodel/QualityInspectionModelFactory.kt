/*
 * Always builds a QualityInspectionViewModel on the given SZRepository, whatever modelClass asks
 * for. The unchecked cast lets a wrong type pass here and fail where it is used.
 */
package com.calranix.ui.quality.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calranix.data.repository.SZRepository

@Suppress("UNCHECKED_CAST")
class QualityInspectionModelFactory(private val repository: SZRepository) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return QualityInspectionViewModel(repository) as T
    }
}
