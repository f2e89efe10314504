/*
 * Always returns a ProgressReportViewModel over the given SZRepository and ignores modelClass. The
 * cast is unchecked, so a mismatch surfaces only later.
 */
package com.calranix.ui.progress.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calranix.data.repository.SZRepository

@Suppress("UNCHECKED_CAST")
class ProgressReportModelFactory(private val repository: SZRepository) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return ProgressReportViewModel(repository) as T
    }
}
