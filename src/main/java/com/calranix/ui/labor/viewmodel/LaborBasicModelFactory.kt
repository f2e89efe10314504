/*
 * Always builds a LaborBasicViewModel over the given SZRepository and ignores modelClass. The
 * unchecked cast means a mismatch only surfaces where the result is used.
 */
package com.calranix.ui.labor.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calranix.data.repository.SZRepository

@Suppress("UNCHECKED_CAST")
class LaborBasicModelFactory(private val repository: SZRepository) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return LaborBasicViewModel(repository) as T
    }
}
