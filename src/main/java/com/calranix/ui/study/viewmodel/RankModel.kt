/*
 * Holds two LiveData values, one PointRank and one PointRank list, both requested from the
 * repository once at construction.
 */
package com.calranix.ui.study.viewmodel

import androidx.lifecycle.LiveData
import com.calranix.base.BaseViewModel
import com.calranix.data.PointRank
import com.calranix.data.repository.SZRepository

class RankModel(var repository: SZRepository) : BaseViewModel() {

    var myRank: LiveData<PointRank>? = repository.getSelfRank()

    var rankList: LiveData<List<PointRank>> = repository.getRankList()
}
