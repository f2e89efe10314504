/*
 * Always builds an AttendanceManualModel on the given SZRepository and ignores modelClass. The
 * unchecked cast pushes any type mismatch out to the caller.
 */
package com.calranix.ui.me.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calranix.data.repository.SZRepository

@Suppress("UNCHECKED_CAST")
class AttendanceManualModelFactory(private val repository: SZRepository) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return AttendanceManualModel(repository) as T
    }
}
