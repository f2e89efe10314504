/*
 * Exposes the repository's project list as LiveData, obtained once when the view model is built,
 * and forwards banner requests to the repository without returning anything.
 */
package com.calranix.ui.home.viewmodel

import androidx.lifecycle.LiveData

import com.calranix.base.BaseViewModel
import com.calranix.data.Project
import com.calranix.data.repository.SZRepository

class HomeViewModel(var repository: SZRepository) : BaseViewModel() {
    val projects: LiveData<List<Project>> = repository.getProjects()

    fun getBanner() {
        repository.getBanner()
    }
}
