/*
 * Displays one attachment in a zoomable PhotoView, loaded through Glide from the "attach" argument
 * that getInstance stores.
 */
package com.calranix.ui.report

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.data.Attach

class ImageFragment : BaseFragment() {
    private var attach: Attach? = null

    init {
        layoutId = R.layout.fragment_image
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments!! throws if the fragment was created without getInstance.
        attach = arguments!!.getParcelable("attach")

        // Sources are tried in order: uri, then bitmap, then oUrl, and the first non-null one
        // wins. When all three are null, the view stays empty.
        if (attach?.uri != null) {
            // Glide.with(this) ties the load to this fragment's lifecycle, so it stops when the
            // fragment is destroyed.
            Glide.with(this)
                .load(attach?.uri)
                .into(requireView().findViewById<PhotoView>(R.id.image))
        } else if (attach?.bitmap != null) {
            Glide.with(this)
                .load(attach?.bitmap)
                .into(requireView().findViewById<PhotoView>(R.id.image))
        } else if (attach?.oUrl != null) {
            Glide.with(this)
                .load(attach?.oUrl)
                .into(requireView().findViewById<PhotoView>(R.id.image))
        }

    }


    companion object {
        @Synchronized
        fun getInstance(attach: Attach, position: Int): ImageFragment {
            val fragment = ImageFragment()
            val bundle = Bundle()
            bundle.putParcelable("attach", attach)
            fragment.arguments = bundle
            return fragment
        }
    }
}
