/*
 * Shows a screen whose action bar title is the string given to newInstance, stored in the fragment
 * arguments under INTENT_KEY_FUTURE.
 */
package com.calranix.ui.future

import android.os.Bundle
import android.view.View

import com.calranix.R
import com.calranix.base.BaseFragment

class FutureFragment : BaseFragment(){

    init {
        layoutId = R.layout.fragment_future
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Because the value is read from the arguments, it survives recreation, but arguments must
        // be set as newInstance does them.
        val future = arguments!!.getString("INTENT_KEY_FUTURE")

        actionBar?.title = future
    }



    companion object {
        fun newInstance(future: String): FutureFragment {
            val args = Bundle().apply {
                putString("INTENT_KEY_FUTURE", future)
            }
            return FutureFragment().apply { arguments = args }
        }

    }
}
