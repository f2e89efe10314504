/*
 * Shows a loading dialog centred in a transparent window, using a replaceable layout. An optional
 * string resource for the text_loading view is kept in id_2: setText applies it at once if the
 * view exists, and onViewCreated applies it otherwise. show removes this fragment in a transaction
 * before showing it again, and prints any exception instead of throwing.
 */
package com.calranix.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.calranix.R

class ProgressDialogFragment : DialogFragment() {

    /**
     * Java callers see this setter as setId.
     */
    @set:JvmName("setId")
    var id_2 : Int? = null
    /**
     * Must be set before onCreateView; a set text id needs a text_loading view in this layout.
     */
    var layoutId = R.layout.dialog_progress



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(layoutId, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (this.id_2 != null){
            val textView = getView()!!.findViewById<TextView>(R.id.text_loading)
            textView?.setText(id_2!!)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Any exception from removing or showing is printed, and the dialog then simply does
            // not appear.
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setText(resId: Int) {
        this.id_2 = resId
        // Before the view exists the id is kept and applied in onViewCreated
        val textView: TextView? =  view?.findViewById<TextView>(R.id.text_loading)
        if (textView != null) {
            textView.setText(resId)
        }
    }
}
