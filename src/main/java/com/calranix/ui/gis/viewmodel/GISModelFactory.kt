/*
 * Always builds a GISViewModel on the given SZRepository, ignoring modelClass. The unchecked cast
 * defers any mismatch to the caller.
 */
package com.calranix.ui.gis.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calranix.data.repository.SZRepository

@Suppress("UNCHECKED_CAST")
class GISModelFactory(private val repository: SZRepository) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return GISViewModel(repository) as T
    }
}
