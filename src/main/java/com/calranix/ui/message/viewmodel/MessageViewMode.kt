/*
 * Exposes the repository's message list as LiveData, obtained once when the view model is built.
 */
package com.calranix.ui.message.viewmodel

import androidx.lifecycle.LiveData
import com.calranix.base.BaseViewModel
import com.calranix.data.Message
import com.calranix.data.repository.SZRepository

class MessageViewMode(repository: SZRepository) : BaseViewModel() {
    val messageList: LiveData<List<Message>> = repository.getMessageList()

}
