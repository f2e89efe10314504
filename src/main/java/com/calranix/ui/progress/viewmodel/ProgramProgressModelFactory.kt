/*
 * Always builds a ProgramProgressViewModel on the given SZRepository, whatever modelClass names.
 * The unchecked cast means any mismatch shows up only at the caller.
 */
package com.calranix.ui.progress.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calranix.data.repository.SZRepository

@Suppress("UNCHECKED_CAST")
class ProgramProgressModelFactory(private val repository: SZRepository) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return ProgramProgressViewModel(repository) as T
    }
}
