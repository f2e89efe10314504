/*
 * Supplies banner pages for a looping pager of attachment images. getCount reports an endless
 * range of pages, and getPosition folds each page back onto a real index. An empty or null list
 * gives one page with no image loaded. Each view carries a PicViewHolder in its tag so it can be
 * reused. refreshData swaps the list and notifies the pager.
 */
package com.calranix.ui.notice.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.calranix.R
import com.calranix.data.Attachment
import com.calranix.view.RecyclingPagerAdapter

class NoticeImageAdapter(private val context: Context, private var bannerList: ArrayList<Attachment>?) : RecyclingPagerAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        // MAX_VALUE pages let the user keep swiping in either direction, while getPosition maps
        // every page onto a real item.
        return if (bannerList == null || bannerList!!.isEmpty()) 1 else Integer.MAX_VALUE
    }

    override fun getCircleCount(): Int {
        return if (bannerList == null || bannerList!!.isEmpty()) 1 else bannerList!!.size
    }

    private fun getPosition(position: Int): Int {
        // With 3 images, page 7 gives 7 % 3 = 1, the second image. circleCount is at least 1, so
        // the modulo never divides by zero.
        return position % circleCount
    }

    override fun getView(position: Int, convertView: View?, container: ViewGroup): View? {
        var viewHolder: PicViewHolder?
        val pos = getPosition(position)

        val data = if (bannerList == null || bannerList!!.isEmpty()) null else bannerList!![pos]

        var itemView = convertView

        // A recycled view is used only if it holds a PicViewHolder in its tag; otherwise a fresh
        // item_banner is inflated.
        if (itemView == null || itemView.tag == null) {
            viewHolder = PicViewHolder()
            itemView = inflater.inflate(R.layout.item_banner, null)
            viewHolder.imageView = itemView.findViewById<View>(R.id.image_view) as ImageView
            itemView.tag = viewHolder
        } else {
            viewHolder = itemView.tag as PicViewHolder
        }

        // data is null only when there are no attachments, and then no load is started.
        if (data != null) {

            Glide.with(context).load(data.filePath).into(viewHolder.imageView!!)

        }

        return itemView
    }

    fun refreshData(list: ArrayList<Attachment>) {
        this.bannerList = list
        notifyDataSetChanged()
    }

    override fun getViewTypeCount(): Int {
        return NUM_STYLE
    }

    private class PicViewHolder {
        internal var imageView: ImageView? = null
    }

    companion object {
        private const val NUM_STYLE = 2
    }
}
