/*
 * ViewPager subclass with the two view constructors, plus a nested PageTransformer type that only
 * extends ViewPager.PageTransformer.
 */
package com.calranix.view.viewpagerindicator

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The pager the guide pages run in; a plain ViewPager that also names its page transformer type.
 */
open class ViewPagerCompat : ViewPager {

    interface PageTransformer : ViewPager.PageTransformer

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
