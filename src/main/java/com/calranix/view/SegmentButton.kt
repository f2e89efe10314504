/*
 * A segment button built from an inflated layout with an icon, a text and a badge. Selection swaps
 * between the normal and the highlight icon and between two text colours. setIcon stores the
 * normal icon and shows it at once, while setHighlightIcon only stores its icon, which appears on
 * the next setSelected(true).
 */
package com.calranix.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calranix.R
import com.calranix.utils.ViewHelper

class SegmentButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private var _iconRes = 0
    private var _highlightIconRes = 0

    init {
        init()
    }

    private fun init() {
        View.inflate(context, R.layout.segment_button, this)

        // 10 dp of top padding and 6 dp of bottom padding, with no horizontal padding.
        val padding = ViewHelper.dp2px(context, 10f)
        this.setPadding(0, padding, 0, ViewHelper.dp2px(context, 6f))

        // Starts in the selected text colour; the size unit is dip, so it does not follow the
        // user's font scale.
        findViewById<TextView>(R.id.text).setTextColor(resources.getColor(R.color.colorPrimary))
        findViewById<TextView>(R.id.text).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
    }

    /**
     * Until setIcon and setHighlightIcon are called, the stored resources are 0, and that 0 is
     * what gets passed here.
     */
    override fun setSelected(isSelected: Boolean) {
        if (isSelected) {
            findViewById<ImageView>(R.id.icon).setImageResource(_highlightIconRes)
            findViewById<TextView>(R.id.text).setTextColor(resources.getColor(R.color.colorPrimary))
        } else {
            findViewById<ImageView>(R.id.icon).setImageResource(_iconRes)
            findViewById<TextView>(R.id.text).setTextColor(resources.getColor(R.color.textDark))
        }
    }

    fun setText(text: String) {
        val tv = findViewById<TextView>(R.id.text)
        tv.text = text
    }

    fun setIcon(iconRes: Int) {
        _iconRes = iconRes
        findViewById<ImageView>(R.id.icon).setImageResource(iconRes)
    }

    fun showBadge() {
        findViewById<View>(R.id.badge).visibility = View.VISIBLE
    }

    fun hideBadge() {
        // GONE also removes the badge's space from the layout.
        findViewById<View>(R.id.badge).visibility = View.GONE
    }

    fun setHighlightIcon(highlightIconRes: Int) {
        _highlightIconRes = highlightIconRes
    }
}
