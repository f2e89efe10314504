/*
 * Shows one notice from its arguments: title, view count, scrollable content, publisher, creation
 * date and an image pager for attachments. getInstance stores the notice, onCreate reads it back
 * and reports the view, and onViewCreated fills the layout from it.
 */
package com.calranix.ui.notice

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.SZApplication
import com.calranix.data.Notice
import com.calranix.ui.notice.adapter.NoticeImageAdapter
import com.calranix.utils.ComUtil
import com.calranix.view.AutoScrollView

class NoticeFragment : BaseFragment() {
    /**
     * Null when the fragment has no arguments; initUI then returns and leaves the layout unfilled.
     */
    var notice: Notice? = null

    init {
        layoutId = R.layout.fragment_notice
        titleId = R.string.notice
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        notice = arguments?.getParcelable("notice")
        //update views count
        notice?.let {
            // This runs in onCreate, so a fragment that is recreated from saved state reports the
            // view again.
            SZApplication.instance.viewNotice(notice!!.id)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolBarGradient()
        initUI()
    }

    fun initUI() {
        // The local copy lets the rest of the method treat the notice as non-null even though the
        // field is a mutable var.
        val notice = notice ?: return
        requireView().findViewById<TextView>(R.id.text_title).text = notice.title
        requireView().findViewById<TextView>(R.id.text_views).text = notice.views.toString()
        // Lets long content scroll inside the text view itself.
        requireView().findViewById<TextView>(R.id.text_content).movementMethod =
            ScrollingMovementMethod()
        requireView().findViewById<TextView>(R.id.text_content).text = notice.content
        requireView().findViewById<TextView>(R.id.text_publisher).text =
            getString(R.string.notice_publisher) + ":" + notice.createUserName;
        requireView().findViewById<TextView>(R.id.text_date).text =
            ComUtil.convertLongToTime(notice.createTime, "yyyy-MM-dd")
        // The pager is hidden for a null or empty attachment list, so the !! below runs only on a
        // non-empty one.
        if (notice.attachEntityList.isNullOrEmpty()) {
            requireView().findViewById<AutoScrollView>(R.id.autoScrollView).visibility = View.GONE
        } else {
            requireView().findViewById<AutoScrollView>(R.id.autoScrollView).visibility = View.VISIBLE
            requireView().findViewById<AutoScrollView>(R.id.autoScrollView).setIsAutoScroll(false)
            requireView().findViewById<AutoScrollView>(R.id.autoScrollView)
                .setAdapter(NoticeImageAdapter(requireContext(), notice.attachEntityList!!))
            requireView().findViewById<AutoScrollView>(R.id.autoScrollView).adapter?.notifyDataSetChanged()
        }

    }

    companion object {
        /**
         * Passes the notice as a parcelable argument, which the system keeps when it recreates the
         * fragment.
         */
        fun getInstance(notice: Notice): NoticeFragment {
            val fragment = NoticeFragment()
            val args = Bundle()
            args.putParcelable("notice", notice)
            fragment.arguments = args
            return fragment
        }
    }
}
