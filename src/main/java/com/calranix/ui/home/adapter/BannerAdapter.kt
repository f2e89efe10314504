/*
 * Feeds banner pages to an endless pager. When the list has items, the page count is Int.MAX_VALUE
 * and each page index is folded back onto the list with a modulo, so swiping keeps wrapping. Views
 * are inflated once, tagged with a holder and reused when the pager passes back a tagged view.
 * refreshData swaps the list and triggers a rebuild.
 */
package com.calranix.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.calranix.R
import com.calranix.data.Banner
import com.calranix.view.RecyclingPagerAdapter

class BannerAdapter(private val context: Context, private var bannerList: MutableList<Banner>?) :
    RecyclingPagerAdapter() {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        // An empty or null list still yields one page, so the pager shows a single banner without
        // a picture rather than nothing.
        return if (bannerList.isNullOrEmpty()) 1 else Int.MAX_VALUE
    }

    override fun getCircleCount(): Int {
        return if (bannerList.isNullOrEmpty()) 1 else bannerList!!.size
    }

    private fun getPosition(position: Int): Int {
        // Maps the virtual index onto the list. For example, with 3 banners page 7 shows item 7 %
        // 3 = 1, and with no banners the divisor is 1, so every page maps to 0.
        return position % getCircleCount()
    }

    override fun getView(position: Int, convertView: View?, container: ViewGroup): View {
        var view = convertView
        val holder: PicViewHolder

        val finalPos = getPosition(position)
        val showBanner = if (bannerList.isNullOrEmpty()) null else bannerList!![finalPos]

        if (convertView == null || convertView.tag == null) {
            holder = PicViewHolder()
            view = inflater.inflate(R.layout.item_banner, null)
            holder.imageView = view!!.findViewById<View>(R.id.image_view) as ImageView

            view.tag = holder
        } else {
            holder = convertView.tag as PicViewHolder
        }
        // With no banners, the freshly inflated image view is left without a picture.
        if (showBanner != null) {
            holder.imageView?.setImageResource(showBanner.photo)
        }
        return view!!
    }

    override fun getViewTypeCount(): Int {
        return NUM_STYLE
    }

    fun refreshData(bannerList: MutableList<Banner>) {
        this.bannerList = bannerList
        notifyDataSetChanged()
    }

    private class PicViewHolder {
        var imageView: ImageView? = null
    }

    companion object {
        private const val NUM_STYLE = 2
    }
}
