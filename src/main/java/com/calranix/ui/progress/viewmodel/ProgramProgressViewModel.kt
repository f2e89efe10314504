/*
 * Exposes the current project and the building list, each read once from the repository at
 * construction.
 */
package com.calranix.ui.progress.viewmodel

import com.calranix.base.BaseViewModel
import com.calranix.data.repository.SZRepository

class ProgramProgressViewModel(repository: SZRepository):BaseViewModel() {
    val project = repository.getCurrentProject()
    val buildingList = repository.getBuildingList()
}
