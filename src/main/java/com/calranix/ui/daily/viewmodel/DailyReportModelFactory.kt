/*
 * Always builds a DailyReportViewModel on the given SZRepository and ignores modelClass. Because
 * the cast is unchecked, a mismatch only surfaces at the caller.
 */
package com.calranix.ui.daily.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calranix.data.repository.SZRepository

@Suppress("UNCHECKED_CAST")
class DailyReportModelFactory(private val repository: SZRepository) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return DailyReportViewModel(repository) as T
    }
}
