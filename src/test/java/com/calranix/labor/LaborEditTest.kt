/*
 * Drives the labour edit flow on workers stored on the test server: the basic-info step, the
 * certificate list and form, and the project binding step. Every check reads the worker back
 * through Workers.get, so it tests what the app sent and not only what it shows. Tests other than
 * the first make their own worker with Workers.make, so certificates and bindings made by one test
 * never show in another. toCertificates, certificates and names wrap the move to the certificate
 * list and the reading of its rows.
 */
package com.calranix.labor

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calranix.AppRunner
import com.calranix.R
import com.calranix.labor.Site.view
import com.calranix.ui.labor.BindProjectFragment
import com.calranix.ui.labor.CertificateFragment
import com.calranix.ui.labor.CertificateListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LaborEditTest {
    /**
     * Pressing btn_next on the basic-info step both saves the worker and moves on. The same
     * activity is returned so calls can be chained.
     */
    private fun toCertificates(a: FragmentActivity) = a.also {
        Site.click(a, R.id.btn_next)
        AppRunner.waitUntil { Site.top(a) is CertificateListFragment }
    }

    /**
     * Site.rows lays the list out tall enough that every certificate is bound as a child view.
     */
    private fun certificates(a: FragmentActivity) = Site.rows(view(a, R.id.recycle_view))

    /**
     * Each row shows its name after the certificate_name label, so the label is stripped to
     * compare bare names.
     */
    private fun names(a: FragmentActivity) =
        certificates(a).map { it.findViewById<TextView>(R.id.text_name).text.toString().removePrefix(Site.str(R.string.certificate_name)) }

    @Test
    fun editingASeededWorkerUpdatesHimOnTheServer() {
        Site.ready()
        // Worker 101 is the roster entry Site.ready waits for, so it exists before the edit opens.
        val a = Workers.edit(101)
        view<EditText>(a, R.id.edit_emergency_contact).setText("Wang Hua")
        toCertificates(a)
        // The contact reaches the server on the btn_next save inside toCertificates, so no further
        // wait is needed.
        assertEquals("Wang Hua", Workers.get(101).getString("contact"))
    }

    @Test
    fun certificatesAreAddedEditedAndDeletedAsTheServerAnswers() {
        Site.ready()
        val id = Workers.make("Feng Yu").getInt("id")
        val a = toCertificates(Workers.edit(id))
        Site.click(a, R.id.img_add)
        assertTrue(Site.top(a) is CertificateFragment)
        // Saving is the toolbar menu item; idling the looper lets the resulting toast or
        // navigation happen before the next check.
        val save = { shadowOf(a).clickMenuItem(R.id.action_save); ShadowLooper.idleMainLooper() }
        // The form checks name, number, validity and photo in that order. Filling one field per
        // save exposes the next missing one's toast.
        save(); assertTrue(Site.toasted(R.string.certificate_name_is_empty))
        view<EditText>(a, R.id.edit_name).setText("Welding licence")
        save(); assertTrue(Site.toasted(R.string.certificate_number_is_empty))
        view<EditText>(a, R.id.edit_number).setText("WL-1")
        save(); assertTrue(Site.toasted(R.string.certificate_validity_period_is_empty))
        // Hand.date takes a 1-based month, so this stores the date as 2030-06-01.
        Site.click(a, R.id.text_period_value); Hand.date(2030, 6, 1)
        save(); assertTrue(Site.toasted(R.string.certificate_photo_is_empty))
        Hand.photo(a)
        save()
        AppRunner.waitUntil { Site.top(a) is CertificateListFragment && names(a) == listOf("Welding licence") }
        // img_edit reopens the same certificate in the form with its saved fields. Only the name
        // is changed, so the other fields must survive the edit.
        Site.press(certificates(a)[0].findViewById<View>(R.id.img_edit))
        view<EditText>(a, R.id.edit_name).setText("Welding licence B")
        save()
        AppRunner.waitUntil { Site.top(a) is CertificateListFragment && names(a) == listOf("Welding licence B") }
        // The number, validity date and single attachment read here come from the first save and
        // were kept through the edit.
        val cert = Workers.get(id).getJSONArray("licenseEntityList").getJSONObject(0)
        assertEquals(listOf("WL-1", "2030-06-01", 1), listOf(cert.getString("licenseNumber"), cert.getString("licenseValidity"),
            cert.getJSONArray("attachmentEntityList").length()))
        Site.press(certificates(a)[0].findViewById<View>(R.id.img_delete))
        AppRunner.waitUntil { names(a).isEmpty() }
        // The row disappearing is not enough; the server's list must be empty too.
        assertEquals(0, Workers.get(id).getJSONArray("licenseEntityList").length())
    }

    /**
     * bind goes from the certificate list to BindProjectFragment, lets fill work on the form, and
     * then sets the bank fields. Because the bank fields are set after fill, a fill can first
     * assert the values the form was opened with. The save is asynchronous, so the helper waits
     * for the activity to finish and then checks the completion toast.
     */
    private fun bind(id: Int, card: String, fill: (FragmentActivity) -> Unit) {
        val a = toCertificates(Workers.edit(id))
        Site.click(a, R.id.btn_next)
        assertTrue(Site.top(a) is BindProjectFragment)
        fill(a)
        view<EditText>(a, R.id.edit_opening_bank).setText("City Bank")
        view<EditText>(a, R.id.edit_bank_card_number).setText(card)
        Site.click(a, R.id.btn_save)
        AppRunner.waitUntil { a.isFinishing }
        assertTrue(Site.toasted(R.string.labor_input_finish))
    }

    @Test
    fun bindingSavesAndUpdatesTheProjectDataWithBankAndCard() {
        Site.ready()
        val id = Workers.make("Jiang Tao").getInt("id")
        bind(id, "6222000011112222") { a ->
            Site.click(a, R.id.btn_save)
            assertTrue(Site.toasted(R.string.required_empty))
            Site.click(a, R.id.layout_company); Hand.pick("Bright Rebar Team")
            Site.click(a, R.id.layout_work_type); Hand.pick("Welder")
            Site.click(a, R.id.layout_duty); Hand.pick("Worker")
            Site.click(a, R.id.layout_health_level); Hand.pick("Healthy")
            Site.click(a, R.id.layout_approach_date); Hand.date(2026, 1, 5)
            Hand.photo(a)
        }
        val saved = Workers.get(id).getJSONObject("prjLaborEntity")
        // The picked labels are stored as codes: the unit as 2, the job as "05", the position as
        // "02" and the health level as "01". The entry date is stored as 2026-01-05, and the
        // single photo appears in contactFileList.
        assertEquals(listOf("City Bank", "6222000011112222", 2, "05", "02", "01", "2026-01-05", 1),
            listOf(saved.getString("bank"), saved.getString("bankAccount"), saved.getInt("unitId"), saved.getString("jobId"),
                saved.getString("positionId"), saved.getString("healthLevel"), saved.getString("inDate"), saved.getJSONArray("contactFileList").length()))
        // The second bind opens with the saved bank, card and unit already filled in, then saves a
        // new card number.
        bind(id, "6222000033334444") { a ->
            assertEquals(listOf("City Bank", "6222000011112222", "Bright Rebar Team"), listOf(view<EditText>(a, R.id.edit_opening_bank).text.toString(),
                view<EditText>(a, R.id.edit_bank_card_number).text.toString(), view<TextView>(a, R.id.text_company).text.toString()))
        }
        val updated = Workers.get(id).getJSONObject("prjLaborEntity")
        // The same id on both reads shows the second save updated the existing project record and
        // didn't add another.
        assertEquals(listOf(saved.getInt("id"), "City Bank", "6222000033334444"), listOf(updated.getInt("id"), updated.getString("bank"), updated.getString("bankAccount")))
    }
}
