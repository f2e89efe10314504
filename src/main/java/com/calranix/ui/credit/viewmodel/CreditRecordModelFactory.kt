/*
 * Always returns a CreditRecordViewModel backed by the given SZRepository. modelClass is ignored
 * and the cast is unchecked, so it fits only that class.
 */
package com.calranix.ui.credit.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calranix.data.repository.SZRepository

@Suppress("UNCHECKED_CAST")
class CreditRecordModelFactory(private val repository: SZRepository) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return CreditRecordViewModel(repository) as T
    }
}
