/*
 * Always returns a SafetyInspectionViewModel over the given SZRepository, whatever modelClass
 * names. The unchecked cast defers a type mismatch to the place the result is used.
 */
package com.calranix.ui.safety.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calranix.data.repository.SZRepository

@Suppress("UNCHECKED_CAST")
class SafetyInspectionModelFactory(private val repository: SZRepository) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return SafetyInspectionViewModel(repository) as T
    }
}
