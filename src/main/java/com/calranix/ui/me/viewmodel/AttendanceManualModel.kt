/*
 * Exposes the repository's current project as LiveData, obtained once when the view model is
 * constructed.
 */
package com.calranix.ui.me.viewmodel

import androidx.lifecycle.LiveData

import com.calranix.base.BaseViewModel
import com.calranix.data.Project
import com.calranix.data.repository.SZRepository

class AttendanceManualModel(repository: SZRepository) : BaseViewModel() {
    val project: LiveData<Project> = repository.getCurrentProject()
}
