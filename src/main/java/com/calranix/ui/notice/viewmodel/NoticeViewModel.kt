/*
 * Exposes the "PROJECT_NOTICE_LEVEL" dictionary entries as LiveData, requested once from the
 * repository when the view model is created.
 */
package com.calranix.ui.notice.viewmodel

import androidx.lifecycle.LiveData
import com.calranix.base.BaseViewModel
import com.calranix.data.Dict
import com.calranix.data.repository.SZRepository

class NoticeViewModel(repository: SZRepository) : BaseViewModel() {
    val noticeLevel: LiveData<List<Dict>> = repository.getDict("PROJECT_NOTICE_LEVEL")
}
