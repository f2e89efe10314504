/*
 * Exposes the repository's project list as LiveData, which is fetched once when the view model is
 * constructed.
 */
package com.calranix.ui.gis.viewmodel

import androidx.lifecycle.LiveData
import com.calranix.base.BaseViewModel
import com.calranix.data.Project
import com.calranix.data.repository.SZRepository

class GISViewModel
constructor(repository: SZRepository) : BaseViewModel() {

    val projectList: LiveData<List<Project>>

    init {
        this.projectList = repository.getProjects()
    }

}
