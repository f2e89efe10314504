/*
 * Covers registering a worker from photos of both sides of an ID card. front and back build the
 * field text that Hand.shoot writes beside each photo for the OCR step to read. register runs both
 * sides and the basic-info step, then looks the worker up by card number and fetches his full
 * record from the server. The last test walks the refusals: a missing back side, a card bound to
 * this project, a card bound to another project, and a known worker whose mobile is filled in.
 */
package com.calranix.labor

import android.widget.EditText
import android.widget.TextView
import com.calranix.AppRunner
import com.calranix.R
import com.calranix.labor.Site.str
import com.calranix.labor.Site.view
import com.calranix.ui.labor.BasicInfoFragment
import com.calranix.ui.labor.CertificateListFragment
import com.calranix.utils.ActivityHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaborRegisterTest {
    /**
     * The fields are joined by ", "; Hand.shoot turns each separator into a newline, one field per
     * line.
     */
    private fun front(card: String, name: String = "Zhao Lei") =
        "name=$name, gender=Male, ethnic=Han, birthday=19990101, address=1 Test Road, idNumber=$card"
    private val back = "signDate=20150101, expiryDate=20350101, issueAuthority=Nanjing Police"

    /**
     * The report action opens the flow at the ID-card step.
     */
    private fun idCard() = Site.open { ActivityHelper.goLabor(it, "INTENT_ACTION_REPORT") }

    /** Registers a new worker through both card sides and the basic-info step, and returns him as the server saved him. */
    private fun register(card: String, name: String, back: String, mobile: String): JSONObject {
        Site.ready()
        val a = idCard()
        Hand.shoot(a, R.id.img_id_card_front, front(card, name))
        Hand.shoot(a, R.id.img_id_card_back, back)
        Site.click(a, R.id.btn_next)
        AppRunner.waitUntil { Site.top(a) is BasicInfoFragment }
        assertEquals(name, view<TextView>(a, R.id.text_name).text.toString())
        view<EditText>(a, R.id.edit_mobile).setText(mobile)
        Site.click(a, R.id.layout_marital_status)
        Hand.pick("Married")
        Site.click(a, R.id.btn_next)
        AppRunner.waitUntil { Site.top(a) is CertificateListFragment }
        // The server is queried twice: CheckByCardNumber gives the userId for the card, and
        // user/get returns the stored worker.
        return Site.call("api/labor/user/get?id=" + Site.call("api/labor/user/CheckByCardNumber?cardNumber=$card")
            .getJSONObject("data").getInt("userId")).getJSONObject("data")
    }

    @Test
    fun aNewCardIsReadFromBothSidesAndTheWorkerSaved() {
        val saved = register("320102199901011111", "Zhao Lei", back, "13911112222")
        // The marital status picked as "Married" is stored as the code "2".
        assertEquals(listOf("Zhao Lei", "13911112222", "2"), listOf(saved.getString("userName"), saved.getString("mobile"), saved.getString("maritalStatus")))
        // Both photo fields hold http URLs rather than local file paths.
        assert(saved.getString("avatar").startsWith("http") && saved.getString("idCardBack").startsWith("http"))
    }

    @Test
    fun aCardValidForLifeKeepsItsExpiryWord() {
        // The start date is reformatted from 20150101 to 2015-01-01, while the expiry word is
        // stored unchanged instead of a date.
        val saved = register("320102199901012222", "Qian Yu", "signDate=20150101, expiryDate=长期, issueAuthority=Nanjing Police", "13911113333")
        assertEquals(listOf("2015-01-01", "长期"), listOf(saved.getString("certificateValidatyStart"), saved.getString("certificateValidatyEnd")))
    }

    @Test
    fun incompleteCardsAndKnownWorkersAreSentTheirWays() {
        Site.ready()
        val a = idCard()
        Hand.shoot(a, R.id.img_id_card_front, front("340104199003034567"))
        // Only the front side has been shot, so moving on is refused with id_card_info_error.
        Site.click(a, R.id.btn_next)
        assert(Site.toasted(R.string.id_card_info_error))
        Hand.shoot(a, R.id.img_id_card_back, back)
        Site.click(a, R.id.btn_next)
        // With both sides read, this card belongs to a worker already bound to the signed-in
        // project.
        AppRunner.waitUntil { Site.toasted(R.string.labor_has_bind_program) }
        Hand.shoot(a, R.id.img_id_card_front, front("330106199506067890"))
        Site.click(a, R.id.btn_next)
        // Only the front is shot again; the back read earlier is kept, and this card is bound to
        // another project.
        AppRunner.waitUntil { Site.toasted(R.string.labor_bind_other_program) }
        Hand.shoot(a, R.id.img_id_card_front, front("420106198707078901", "Wu Gang"))
        Site.click(a, R.id.btn_next)
        AppRunner.waitUntil { Site.top(a) is BasicInfoFragment }
        // A worker already known to the server opens basic info with his stored mobile filled in.
        assertEquals("13900000008", view<EditText>(a, R.id.edit_mobile).text.toString())
    }
}
