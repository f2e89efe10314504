/*
 * Shows a read-only detail screen for one Credit passed in through the fragment arguments.
 * getInstance packs the Credit into a Bundle under the "credit" key, and onViewCreated reads it
 * back and calls updateUI. updateUI turns the credit's attachment entities into Attach items for a
 * horizontal list and fills the labelled text fields.
 */
package com.calranix.ui.credit

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.data.Attach
import com.calranix.data.Credit
import com.calranix.storage.Preference
import com.calranix.ui.report.adapter.AttachAdapter
import com.calranix.utils.ComUtil
import com.calranix.utils.DictManager
import com.calranix.utils.UserManager
import com.calranix.view.LinearItemDecoration

class CreditDetailFragment : BaseFragment() {
    /**
     * Read from the arguments in onViewCreated. It stays null if the fragment was built without
     * the "credit" entry, and then the text fields show the literal "null" after their labels.
     */
    private var credit: Credit? = null
    /**
     * Backing list handed to the adapter. It is cleared before refilling so that a repeated
     * updateUI does not duplicate entries.
     */
    private val attachList = ArrayList<Attach>()
    private var adapter: AttachAdapter? = null

    init {
        layoutId = R.layout.fragment_credit_detail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = arguments
        credit = arguments?.getParcelable("credit")
        setToolBarGradient()
        updateUI()
    }

    private fun updateUI() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycle_view)
        // Throws if the fragment is no longer attached to a context.
        val context = context ?: throw NullPointerException()
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val itemDecoration =
            LinearItemDecoration(0, ComUtil.dpToPx(20))
        recyclerView.addItemDecoration(itemDecoration)
        adapter = AttachAdapter(requireContext(), null, false)
        recyclerView.adapter = adapter
        // Also true when credit itself is null, so a missing credit hides the list instead of
        // failing.
        if (credit?.attachEntityList.isNullOrEmpty()) {
            recyclerView.visibility = View.GONE
        } else {
            recyclerView.visibility = View.VISIBLE
            attachList.clear()
            val attachEntityList = credit?.attachEntityList ?: throw NullPointerException()
            for (entity in attachEntityList) {
                // Only name, path, extension and size are copied from each entity; the first two
                // Attach fields stay null.
                val attach = Attach(
                    null,
                    null,
                    entity.fileName,
                    entity.filePath,
                    entity.fileExt,
                    entity.fileSize
                )
                attachList.add(attach)
            }
            // Hands attachList to the adapter and redraws all items.
            adapter?.attaches = attachList
            adapter?.notifyDataSetChanged()
        }
        val tvProgram = requireView().findViewById<TextView>(R.id.text_program)
        tvProgram.text = getString(R.string.program) + ": " + Preference.projectName
        val tvDate = requireView().findViewById<TextView>(R.id.text_date)
        tvDate.text = getString(R.string.date) + ": " + credit?.inDate
        val tvResult = requireView().findViewById<TextView>(R.id.text_result)
        // The stored creditType code is mapped to its display text through the
        // PROJECT_LABOR_CREDIT_RESULT dictionary.
        tvResult.text = getString(R.string.credit_result) + ": " + DictManager.getInstance().getDictKey(
            "PROJECT_LABOR_CREDIT_RESULT",
            credit?.creditType
        )
        val tvTarget = requireView().findViewById<TextView>(R.id.text_target)
        tvTarget.text = getString(R.string.credit_target) + ": " + credit?.lbrUserName
        val tvRecorder = requireView().findViewById<TextView>(R.id.text_recorder)
        tvRecorder.text = getString(R.string.credit_recorder) + ": " + UserManager.getInstance().getUserName(
            credit?.createUser
        )
        val tvContent = requireView().findViewById<TextView>(R.id.text_content)
        tvContent.text = getString(R.string.remarks) + ": " + credit?.remark
    }

    companion object {
        /**
         * Passes the Credit in through the arguments Bundle, which survives fragment recreation,
         * unlike constructor parameters.
         */
        @Synchronized
        fun getInstance(credit: Credit): CreditDetailFragment {
            val fragment = CreditDetailFragment()
            val args = Bundle()
            args.putParcelable("credit", credit)
            fragment.arguments = args
            return fragment
        }
    }
}
