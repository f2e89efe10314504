/*
 * Always builds a LaborProjectViewModel over the given SZRepository, whatever modelClass names.
 * The cast is unchecked, so a wrong request fails only later.
 */
package com.calranix.ui.labor.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calranix.data.repository.SZRepository

@Suppress("UNCHECKED_CAST")
class LaborProjectModelFactory(private val repository: SZRepository) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return LaborProjectViewModel(repository) as T
    }
}
