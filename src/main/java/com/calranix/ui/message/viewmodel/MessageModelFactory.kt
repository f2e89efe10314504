/*
 * Always returns a MessageViewMode built on the given SZRepository. modelClass is ignored, and the
 * unchecked cast defers any mismatch to the caller.
 */
package com.calranix.ui.message.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calranix.data.repository.SZRepository

@Suppress("UNCHECKED_CAST")
class MessageModelFactory(private val repository: SZRepository) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return MessageViewMode(repository) as T
    }
}
