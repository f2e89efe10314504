/*
 * Builds a horizontal segmented control whose buttons switch between fragments hosted in one frame
 * of an activity. Each addSegment call stores a title and fragment and appends a button, resizing
 * all buttons to share the screen width equally. A button click maps the view back to its index,
 * notifies the listener, replaces the fragment with a direction that depends on moving left or
 * right, then restyles the buttons and moves the slider. The activity and frame id come from the
 * latest addSegment call.
 */
package com.calranix.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.calranix.R
import com.calranix.base.SZApplication
import com.calranix.utils.ComUtil
import com.calranix.utils.FragmentHelper

class SegmentControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These three lists stay parallel: index i in each refers to the same segment.
     */
    private lateinit var _fragments: MutableList<Fragment>
    private lateinit var _titles: MutableList<String>
    private lateinit var _buttons: MutableList<SegmentButton>
    private var _activity: FragmentActivity? = null
    private var _frameId: Int = 0
    private var _selectedIndex: Int = 0
    internal var _listener: SelectionChangeListener? = null

    fun getCurrentFragment(): Fragment? {
        return getFragment(_selectedIndex)
    }

    init {
        init()
    }

    private fun init() {
        inflate(context, R.layout.segment_control_view, this)
        _fragments = ArrayList()
        _titles = ArrayList()
        _buttons = ArrayList()
    }

    /**
     * Empty titles and null fragments are ignored, as is anything beyond MAX_ITEM_COUNT, so those
     * calls add no button.
     */
    fun addSegment(activity: FragmentActivity, title: String, fragment: Fragment?, frameId: Int) {
        if (TextUtils.isEmpty(title) || fragment == null) return
        if (_fragments.size >= MAX_ITEM_COUNT) return

        this._activity = activity
        _titles.add(title)
        _fragments.add(fragment)
        this._frameId = frameId
        addButton()
    }

    fun getFragment(idx: Int): Fragment? {
        return if (idx >= 0 && idx < _fragments.size) _fragments[idx] else null
    }

    /**
     * createButton has already appended to _buttons, so a size of 1 means this is the first
     * segment.
     */
    private fun addButton() {
        val button = createButton()
        findViewById<LinearLayout>(R.id.container).addView(button)
        if (_buttons.size == 1) {
            button.isSelected = true
        } else {
            // The newest button is skipped because createButton sized it with the new count; the
            // older ones are resized to match.
            for (i in 0.._buttons.size - 2) {
                val btn = _buttons[i]
                btn.layoutParams = LinearLayout.LayoutParams(btnWidth, btnHeight)
                if (i != 0) btn.isSelected = false
            }

            // Adding a segment always resets the selection to the first one.
            setIndex(0)
        }
    }

    private fun createButton(): SegmentButton {
        val button = SegmentButton(context)
        _buttons.add(button)
        button.setText(_titles[_titles.size - 1])

        button.layoutParams = LinearLayout.LayoutParams(btnWidth, btnHeight)
        button.setOnClickListener(_clickListener)
        return button
    }

    private fun updateAllBtnStatus() {
        val count = _buttons.size
        for (i in 0..count - 1) {
            val button = _buttons[i]
            button.isSelected = i == _selectedIndex
        }
    }

    /**
     * Clicking the already selected segment does nothing, and the listener is not called.
     */
    private fun onSelect(idx: Int) {
        if (idx == _selectedIndex) return

        if (_listener != null) _listener!!.beforeSelectionChanged(_selectedIndex, idx)

        val src = _fragments[_selectedIndex]
        val dst = _fragments[idx]
        // Moving to a lower index uses the reverse-direction transition.
        if (idx < _selectedIndex) {
            FragmentHelper.replaceFragmentReverseDirection(_activity!!, _frameId, dst, false)
        } else {
            FragmentHelper.replaceFragment(_activity!!, _frameId, dst, false)
        }

        _selectedIndex = idx
        updateAllBtnStatus()
        updateSliderX()
    }

    fun showBadge(idx: Int) {
        // The list lookup throws for an index outside the range of added buttons.
        val button = _buttons[idx]
        button?.showBadge()
    }

    fun hideBadge(idx: Int) {
        val button = _buttons[idx]
        button?.hideBadge()
    }

    fun getIndex(): Int {
        return _selectedIndex
    }

    /**
     * Only the buttons and slider change here; the displayed fragment is not replaced.
     */
    fun setIndex(idx: Int) {
        _selectedIndex = idx
        updateAllBtnStatus()
        updateSliderX()
    }

    // Centers the slider below the selected button; falls back to 90dp before layout.
    private fun updateSliderX() {
        var sliderWidth = findViewById<View>(R.id.slider).width
        if (sliderWidth == 0) sliderWidth = ComUtil.dpToPx(90f)
        // With btnWidth 360 and a 270px slider, index 1 gives x = 360 + 45 = 405.
        findViewById<View>(R.id.slider).x = (btnWidth * _selectedIndex).toFloat() + (btnWidth - sliderWidth) / 2
    }

    /**
     * For example, a 1080px screen with three buttons gives 360px each.
     */
    private val btnWidth: Int
        get() = ComUtil.screenWidth.toInt() / _buttons.size

    private val btnHeight: Int
        get() = SZApplication.getPixel(R.dimen.control_button_height)

    /**
     * indexOf returns the clicked button's position, which matches its fragment index.
     */
    private val _clickListener = OnClickListener { view -> onSelect(_buttons.indexOf(view)) }

    fun setSelectionChangeListener(listener: SelectionChangeListener) {
        _listener = listener
    }

    interface SelectionChangeListener {
        fun beforeSelectionChanged(src: Int, dst: Int)
    }

    companion object {

        /**
         * Segments beyond this count are dropped by addSegment.
         */
        private var MAX_ITEM_COUNT = 4
    }
}
