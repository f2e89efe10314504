/*
 * Exposes the dictionary entries for the PROJECT_LABOR_CREDIT_RESULT key, requested from the
 * repository once per view model, as LiveData.
 */
package com.calranix.ui.credit.viewmodel

import androidx.lifecycle.LiveData
import com.calranix.base.BaseViewModel
import com.calranix.data.Dict
import com.calranix.data.repository.SZRepository

class CreditRecordViewModel(repository: SZRepository) : BaseViewModel() {
    private var mCreditRecord: LiveData<List<Dict>>? = null

    init {
        mCreditRecord = repository.getDict("PROJECT_LABOR_CREDIT_RESULT")
    }


    fun getCreditRecord(): LiveData<List<Dict>>{
        // The init block always assigns this, so it is never null.
        return mCreditRecord!!
    }


}
