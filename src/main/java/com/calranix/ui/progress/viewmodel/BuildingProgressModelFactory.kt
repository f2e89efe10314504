/*
 * Gives the ViewModelProvider a BuildingProgressViewMode built from one repository and building
 * id, whichever ViewModel class is asked for.
 */
package com.calranix.ui.progress.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.calranix.data.repository.SZRepository

@Suppress("UNCHECKED_CAST", "RUNTIME_ANNOTATION_NOT_SUPPORTED")
class BuildingProgressModelFactory(private val repository: SZRepository, private val buildingId:Int):
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return BuildingProgressViewMode(repository, buildingId) as T
    }
}
