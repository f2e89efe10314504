/*
 * Pages through the attachment list with one fragment per item, each created by
 * ImageFragment.getInstance from the attachment and its index.
 */
package com.calranix.ui.report.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.calranix.data.Attach
import com.calranix.ui.report.ImageFragment

class ImagePagerAdapter: FragmentStatePagerAdapter{
    /**
     * Kept as the caller's list reference, so getCount reflects that list's current size.
     */
    private val attaches: ArrayList<Attach>

    constructor(fm: FragmentManager, attaches: ArrayList<Attach>): super(fm){
        this.attaches = attaches
    }

    override fun getItem(position: Int): Fragment {
        return ImageFragment.getInstance(attaches[position], position)
    }

    override fun getCount(): Int {
        return attaches.size
    }

}
