/*
 * Always builds a NoticeViewModel on the given SZRepository and ignores modelClass. Because the
 * cast is unchecked, a wrong request fails only where the result is used.
 */
package com.calranix.ui.notice.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calranix.data.repository.SZRepository

@Suppress("UNCHECKED_CAST")
class NoticeModelFactory(private val repository: SZRepository) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return NoticeViewModel(repository) as T
    }
}
