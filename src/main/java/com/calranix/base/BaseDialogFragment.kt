/*
 * Reusable two-button dialog: getInstance packs title and content into arguments, and
 * onViewCreated copies the non-empty ones into the inflated view. It also wires both buttons to
 * dismiss and then run their optional handlers. The text properties write straight through to
 * their views, so they can only be set while the view exists. show first removes this fragment
 * from the manager and then shows it again, printing rather than throwing on failure.
 */
package com.calranix.base

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.calranix.R

open class BaseDialogFragment : DialogFragment() {
    var layoutId: Int = R.layout.dialog_base
    var title: String? = ""
        set(value) {
            field = value
            val tv = getView()!!.findViewById<TextView>(R.id.title_tv)
            tv.text = value
        }

    var content: String? = ""
        set(value) {
            field = value
            val tv = getView()!!.findViewById<TextView>(R.id.content_tv)
            tv.text = value
        }
    var negativeText: String? = ""
        set(value) {
            field = value
            val tv = getView()!!.findViewById<Button>(R.id.negative_bt)
            tv.text = value
        }
    var positiveText: String? = ""
        set(value) {
            field = value
            val tv = getView()!!.findViewById<Button>(R.id.positive_bt)
            tv.text = value
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = arguments?.getString("title")
        val content = arguments?.getString("content")
        // Empty or missing arguments keep the layout's own text, since the setter is skipped.
        if (!TextUtils.isEmpty(title)) {
            this.title = title
        }
        if (!TextUtils.isEmpty(content)) {
            this.content = content
        }
        getView()!!.findViewById<Button>(R.id.negative_bt).setOnClickListener {
            // Dismiss is requested before the handler runs.
            dismiss()
            negativeHandler?.invoke()
        }
        getView()!!.findViewById<Button>(R.id.positive_bt).setOnClickListener {
            dismiss()
            positiveHandler?.invoke()
        }
    }

    var negativeHandler: (() -> Unit)? = null
    var positiveHandler: (() -> Unit)? = null

    override fun onStart() {
        super.onStart()
        // Overrides the dialog window's default size so it wraps its content.
        dialog?.window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Removes any earlier add of this same instance first; any exception from either call
            // is printed and swallowed.
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        @Synchronized
        fun getInstance(title: String, content: String): BaseDialogFragment {
            val dialogFragment = BaseDialogFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("content", content)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }
}
