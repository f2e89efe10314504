/*
 * Holds the building with the given id, read once from the repository when constructed.
 */
package com.calranix.ui.progress.viewmodel

import com.calranix.base.BaseViewModel
import com.calranix.data.repository.SZRepository

class BuildingProgressViewMode(repository: SZRepository, buildingId:Int):BaseViewModel() {
    val building = repository.getBuilding(buildingId)
}
