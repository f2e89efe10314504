/*
 * Builds the version-update dialog: getInstance stores the remark in the fragment's arguments.
 * Once the view exists, the remark becomes the dialog body, shown under a fixed title with cancel
 * and update buttons.
 */
package com.calranix.ui.me

import android.os.Bundle
import android.view.View

import com.calranix.R
import com.calranix.base.BaseDialogFragment

class UpdateDialogFragment : BaseDialogFragment() {
    companion object {
        const val KEY_REMARK = "key_remark"

        fun getInstance(remark: String): UpdateDialogFragment {
            val fragment = UpdateDialogFragment()
            val bundle = Bundle()
            bundle.putString(KEY_REMARK, remark)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments are asserted non-null, so the fragment must be created through
        // getInstance.
        val remark: String? = arguments!!.getString(KEY_REMARK)
        title = getString(R.string.new_version)
        content = remark
        negativeText = getString(R.string.cancel)
        positiveText = getString(R.string.update)
    }
}
