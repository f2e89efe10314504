/*
 * Shows full-screen introduction pages in a GuideViewpager with a circle indicator. The pager
 * builds the page views, and the inner adapter serves that list from the activity's pagerViews
 * field. The click listener handed to the pager records first launch through Preference, opens
 * login and closes this screen.
 */
package com.calranix.ui.guide

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.calranix.R
import com.calranix.base.BaseActivity
import com.calranix.storage.Preference
import com.calranix.utils.ActivityHelper
import com.calranix.view.viewpagerindicator.CirclePageIndicatorCompat

class GuideActivity : BaseActivity() {

    private lateinit var adapter: GuidePagerAdapter

    internal var pagerViews: List<View>? = null

    init {
        layoutId = R.layout.activity_guide
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindowFullScreen()
        val listener = View.OnClickListener {
            Preference.firstIn()
            ActivityHelper.goLogin(this)
            finish()
        }
        // Pages must exist before the adapter is attached, because getCount and instantiateItem
        // read pagerViews.
        pagerViews = (findViewById<GuideViewpager>(R.id.guideViewPager) as GuideViewpager).initPageView(this, listener)
        adapter = GuidePagerAdapter()
        (findViewById<GuideViewpager>(R.id.guideViewPager) as GuideViewpager).adapter = adapter
        (findViewById<CirclePageIndicatorCompat>(R.id.indicator) as CirclePageIndicatorCompat).setViewPager(findViewById<GuideViewpager>(R.id.guideViewPager), adapter.count)
    }

    /**
     * Back also records first launch, but it closes the screen without opening login.
     */
    override fun onBackPressed() {
        Preference.firstIn()
        finish()
    }

    inner class GuidePagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            // Reports zero pages while pagerViews is still null.
            return pagerViews?.size ?: 0
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = pagerViews!![position]
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns each page view as its own key, so an identity check is
            // enough.
            return view === `object`
        }
    }
}
