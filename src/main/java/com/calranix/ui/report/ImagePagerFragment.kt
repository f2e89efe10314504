/*
 * Pages through a list of attachments in a ViewPager, starting at a given index, and keeps an
 * "i/n" counter up to date as the user swipes. The pages come from ImagePagerAdapter on the child
 * fragment manager; the index is read from the arguments, then updated by the page listener, and
 * showPage renders it.
 */
package com.calranix.ui.report

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.data.Attach
import com.calranix.ui.report.adapter.ImagePagerAdapter

class ImagePagerFragment : BaseFragment() {
    private var position: Int = 0
    private var attaches: ArrayList<Attach> = ArrayList()

    init {
        layoutId = R.layout.fragment_image_pager
        titleId = R.string.attach
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        position = arguments!!.getInt("position", 0)
        // The cast throws if the "attaches" argument is missing, so the fragment must be built
        // through getInstance.
        attaches = arguments!!.getParcelableArrayList<Attach>("attaches") as ArrayList<Attach>

        // childFragmentManager is used because the page fragments are nested inside this one.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter =
            ImagePagerAdapter(childFragmentManager, attaches)

        // currentItem is set after the adapter exists, since there are no pages to select before
        // that.
        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = position
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(pt: Int) {
                super.onPageSelected(pt)
                // The index is stored first, because showPage reads the field rather than the
                // argument.
                position = pt
                showPage()
            }
        })
        // The listener is not triggered by the initial currentItem set above, so the counter is
        // drawn explicitly once.
        showPage()
        setToolBarGradient()
    }

    fun showPage() {
        // For example, position 0 with three attachments shows "1/3".
        val i = position + 1
        requireView().findViewById<TextView>(R.id.page).text =
            "$i/${attaches.size}"
    }

    companion object {
        @Synchronized
        fun getInstance(attaches: ArrayList<Attach>, position: Int): ImagePagerFragment {
            val imageFragment = ImagePagerFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putParcelableArrayList("attaches", attaches)
            imageFragment.arguments = bundle
            return imageFragment
        }
    }
}
