/*
 * Always builds a StaffViewModel with the shared SZRepository, whatever modelClass asks for. The
 * unchecked cast lets a wrong request pass here and fail later.
 */
package com.calranix.ui.contact.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calranix.data.repository.SZRepository

@Suppress("UNCHECKED_CAST")
class StaffModelFactory(private val repository: SZRepository) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return StaffViewModel(repository) as T
    }
}
