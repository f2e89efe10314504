/*
 * Always builds a RosterLaborViewModel on the given SZRepository and ignores modelClass. Because
 * the cast is unchecked, any mismatch appears only at the caller.
 */
package com.calranix.ui.roster.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calranix.data.repository.SZRepository

@Suppress("UNCHECKED_CAST")
class RosterLaborModelFactory(private val repository: SZRepository) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return RosterLaborViewModel(repository) as T
    }
}
