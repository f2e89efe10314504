/*
 * Holds what a labor project form needs: the labor unit list, the current project, and three
 * dictionary lists for health level, work type and labor position, all fetched from the
 * repository.
 */
package com.calranix.ui.labor.viewmodel

import androidx.lifecycle.LiveData
import com.calranix.base.BaseViewModel
import com.calranix.data.Dict
import com.calranix.data.LaborUnit
import com.calranix.data.Project
import com.calranix.data.repository.SZRepository

class LaborProjectViewModel(repository: SZRepository) :
    BaseViewModel() {

    val unitList: LiveData<List<LaborUnit>>
    val project: LiveData<Project>
    val healthLevel: LiveData<List<Dict>>
    val workTypeDict: LiveData<List<Dict>>
    val laborPostionDict: LiveData<List<Dict>>
    /**
     * Everything is fetched once here, so screens observe these fields instead of querying the
     * repository again.
     */
    init {
        unitList = repository.getLaborUnitList()
        project = repository.getCurrentProject()
        healthLevel = repository.getDict("PROJECT_HEALTH_LEVEL")
        workTypeDict = repository.getDict("PROJECT_WORK_TYPE")
        laborPostionDict = repository.getDict("LABOR_POSITION")
    }
}
