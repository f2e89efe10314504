/*
 * Runs one fragment transaction per call on the activity's supportFragmentManager and commits it
 * at once; the replace variants differ in slide direction and in whether animation can be turned
 * off.
 */
package com.calranix.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.calranix.R

object FragmentHelper {

    /**
     * Adds alongside whatever the container holds and records no back stack entry.
     */
    fun addFragment(activity: AppCompatActivity, id: Int, fragment: Fragment, tag: String? = null) {
        activity.supportFragmentManager.beginTransaction().apply {
            add(id, fragment, tag)
        }.commit()
    }

    fun replaceFragment(activity: FragmentActivity, id: Int, fragment: Fragment, addBackStack: Boolean = true, customAnim: Boolean = true, tag: String? = null) {
        activity.supportFragmentManager.beginTransaction().apply {
            if (customAnim)
                // The order is enter, exit, pop enter, pop exit, so Back plays the right-hand
                // slides.
                setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
            // tag only names the back stack entry; the fragment itself gets no tag.
            replace(id, fragment)
            if (addBackStack) {
                addToBackStack(tag)
            }
        }.commit()
    }

    fun replaceFragmentReverseDirection(activity: FragmentActivity, id: Int, fragment: Fragment, addBackStack: Boolean = true, tag: String? = null) {
        activity.supportFragmentManager.beginTransaction().apply {
            // The left and right pairs are swapped from replaceFragment, so screens slide the
            // other way.
            setCustomAnimations(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
            replace(id, fragment)
            if (addBackStack) {
                addToBackStack(tag)
            }
        }.commit()
    }
}
