/*
 * Exposes the repository's roster labor list as LiveData, fetched once when the view model is
 * built.
 */
package com.calranix.ui.roster.viewmodel

import androidx.lifecycle.LiveData

import com.calranix.base.BaseViewModel
import com.calranix.data.RosterLabor
import com.calranix.data.repository.SZRepository

class RosterLaborViewModel(repository: SZRepository) : BaseViewModel() {

    val laborList: LiveData<List<RosterLabor>> = repository.getRosterLaborList()
}
