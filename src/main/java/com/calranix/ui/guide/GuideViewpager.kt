package com.calranix.ui.guide

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.calranix.R
import com.calranix.view.viewpagerindicator.ViewPagerCompat

class GuideViewpager : ViewPagerCompat, ViewPagerCompat.PageTransformer {

    private var pagerViews: MutableList<View>? = null

    private var nextPageView: View? = null
    private var firstPageView: View? = null
    private var thirdPageView: View? = null

    companion object {
        /**
         * Only a starting capacity for the list; three pages are added, so it grows past it.
         */
        private const val PAGER_COUNT = 2
    }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}


    @SuppressLint("InflateParams")
    fun initPageView(context: Activity, btnClickListener: View.OnClickListener): List<View>? {

        val inflater = LayoutInflater.from(context)
        pagerViews = ArrayList(PAGER_COUNT)
        // add first guide page
        firstPageView = inflater.inflate(R.layout.guide_first_page, null)
        pagerViews!!.add(firstPageView!!)
        // add second guide page
        nextPageView = inflater.inflate(R.layout.guide_second_page, null)
        pagerViews!!.add(nextPageView!!)

        // add third guide page
        thirdPageView = inflater.inflate(R.layout.guide_third_page, null)
        pagerViews!!.add(thirdPageView!!)
        // The listener goes on the whole third page, so any tap there leaves the guide, not just
        // the button.
        thirdPageView!!.setOnClickListener(btnClickListener)
        val button = thirdPageView!!.findViewById<Button>(R.id.btn_enter)
        // the enter button forwards its click to the third page
        button.setOnClickListener { thirdPageView?.callOnClick() }


        // add guide page transformer
        setPageTransformer(true, this)
        // The cast holds because pagerViews was set to an ArrayList just above.
        return pagerViews as ArrayList<View>
    }

    /**
     * Pages more than one width from centre are hidden; for example at position 1.5 alpha is 0, at
     * 0.5 it is 1.
     */
    override fun transformPage(view: View, position: Float) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.alpha = 0f
        } else if (position <= 1) { // [-1,1]
            view.alpha = 1f
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.alpha = 0f
        }

    }

}
