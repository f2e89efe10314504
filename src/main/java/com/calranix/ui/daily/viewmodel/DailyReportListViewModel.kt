/*
 * Exposes the repository's current project as LiveData for the daily report list screen to
 * observe.
 */
package com.calranix.ui.daily.viewmodel

import androidx.lifecycle.LiveData

import com.calranix.base.BaseViewModel
import com.calranix.data.Project
import com.calranix.data.repository.SZRepository

class DailyReportListViewModel(repository: SZRepository) : BaseViewModel() {
    val project: LiveData<Project> = repository.getCurrentProject()
}
