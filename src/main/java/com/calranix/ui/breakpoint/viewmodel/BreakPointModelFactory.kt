/*
 * Always builds a BreakPointViewModel on the given SZRepository and ignores modelClass. The cast
 * is unchecked, so a mismatch shows up only where the result is used.
 */
package com.calranix.ui.breakpoint.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calranix.data.repository.SZRepository

@Suppress("UNCHECKED_CAST")
class BreakPointModelFactory(private val repository: SZRepository) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return BreakPointViewModel(repository) as T
    }
}
