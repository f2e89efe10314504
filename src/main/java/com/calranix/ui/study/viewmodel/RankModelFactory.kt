/*
 * Always builds a RankModel on the given SZRepository and ignores modelClass. The unchecked cast
 * pushes any mismatch out to the caller.
 */
package com.calranix.ui.study.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calranix.data.repository.SZRepository

@Suppress("UNCHECKED_CAST")
class RankModelFactory(private val repository: SZRepository) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return RankModel(repository) as T
    }
}
