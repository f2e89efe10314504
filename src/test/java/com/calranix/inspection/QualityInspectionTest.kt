/*
 * Covers the quality inspection list and its submit form. The list test seeds rows over HTTP,
 * switches status tabs and forces a refresh. The submit test fills the quick-action form through
 * pickers and the contact screen before it checks what the server stored.
 */
package com.calranix.inspection

import android.view.View
import android.widget.EditText
import com.calranix.R
import com.calranix.inspection.Site.LI
import com.calranix.inspection.Site.click
import com.calranix.inspection.Site.pick
import com.calranix.inspection.Site.tap
import com.calranix.inspection.Site.texts
import com.calranix.inspection.Site.wait
import com.chanven.lib.cptr.PtrClassicFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class QualityInspectionTest {

    @Test
    fun browseByStatusTabWithRefresh() {
        Site.login(LI)
        Site.inspect("qualityinspect", "honeycomb Q1")
        // A past deadline puts this row on the overdue tab instead of the rectification tab.
        Site.inspect("qualityinspect", "late pour Q1", deadline = "2020-01-01")
        val a = Site.entry(Site.home(), R.string.quick_entry_quality)
        click(a, a.getString(R.string.status_rectification))
        wait { "honeycomb Q1" in texts(a) }
        assertFalse("late pour Q1" in texts(a))
        click(a, a.getString(R.string.status_overdue))
        wait { "late pour Q1" in texts(a) }
        // Created after the screen has loaded, so it appears only once the pull-to-refresh handler
        // is called directly below.
        Site.inspect("qualityinspect", "gap Q1")
        click(a, a.getString(R.string.status_all))
        a.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).ptrHandler.onRefreshBegin(a.findViewById(R.id.ptr_layout))
        wait { "gap Q1" in texts(a) }
    }

    @Test
    fun submitWithEducationFromQuickAction() {
        Site.login(LI)
        val a = Site.quickAction(Site.home(), R.string.quick_action_quality)
        tap(a, R.id.layout_inspection_category); pick("Material inspection")
        tap(a, R.id.layout_inspection_result); pick("Problem found")
        tap(a, R.id.layout_danger_category); pick("Rebar spacing")
        // The education handling mode hides the rectification period, so no deadline is entered.
        tap(a, R.id.text_handle_mode_education)
        assertFalse(a.findViewById<View>(R.id.layout_rectification_period).isShown)
        tap(a, R.id.layout_rectification_person); Site.contacts(a, "Chen Jing")
        tap(a, R.id.btn_publish)
        // The publicity scope is still empty, so this first publish is refused.
        assertEquals(a.getString(R.string.required_empty), Site.toast())
        tap(a, R.id.layout_scope_of_publicity); Site.contacts(a, "Zhao Lei")
        a.findViewById<EditText>(R.id.edit_remarks_record).setText("rebar too wide Q2")
        tap(a, R.id.btn_publish)
        wait { a.isFinishing }
        val saved = Site.find("qualityinspect", "rebar too wide Q2")!!
        assertEquals("02", saved.getString("inspectType"))
        assertEquals("02", saved.getString("troubleMethod"))
        assertEquals(3, saved.getInt("rectificateUserId"))
        // This form is saved with status 0, while the safety form with a rectification deadline is
        // saved with status 1.
        assertEquals(0, saved.getInt("status"))
    }
}
