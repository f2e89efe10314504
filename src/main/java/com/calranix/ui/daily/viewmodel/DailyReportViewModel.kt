/*
 * Exposes the PROJECT_WORK_TYPE dictionary entries and the current project from the repository as
 * LiveData for the daily report screen to observe.
 */
package com.calranix.ui.daily.viewmodel

import androidx.lifecycle.LiveData

import com.calranix.base.BaseViewModel
import com.calranix.data.Dict
import com.calranix.data.Project
import com.calranix.data.repository.SZRepository

class DailyReportViewModel(repository: SZRepository) : BaseViewModel() {
    val workTypeDict: LiveData<List<Dict>> = repository.getDict("PROJECT_WORK_TYPE")
    val project: LiveData<Project> = repository.getCurrentProject()
}
