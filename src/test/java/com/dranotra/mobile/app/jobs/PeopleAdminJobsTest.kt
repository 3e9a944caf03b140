/*
 * Drives the people and admin screens, namely colleagues, the own profile and status, and access
 * requests and invites, through an AppDriver, logged in as one of the seeded users. Private
 * extension helpers add ways to find views that AppDriver lacks: enter finds a text field by its
 * hint, pickDate confirms the newest date picker, and saveOffered reads the toolbar's save item.
 * Each test follows a user's taps and waits, then checks the stub server's user records, its
 * request log lines, in the form "METHOD path -> status", or the intents the app sent outside.
 */
package com.dranotra.mobile.app.jobs

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.AppDriver
import com.dranotra.mobile.app.OnePhotoGallery
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.data.StubServerTest
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.more.access_requests.new_user.NewUserFormActivity
import com.dranotra.mobile.app.module.more.access_requests.new_user.phone_number.NewUserChangePhoneNumberActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Locale
import java.util.Date
import java.text.SimpleDateFormat
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The people and admin jobs (42-45, 52-54): colleagues, profiles, editing the own profile and
 * status, and the admin's access requests, invite link and employee invite, each from the app's
 * start through its own screens.
 */
@RunWith(RobolectricTestRunner::class)
class PeopleAdminJobsTest : StubServerTest() {

    // --- small helpers over AppDriver (it finds views by text or id; these find by hint and position) ---

    /** Types into the showing field whose hint contains [hint], focused first as a user's tap does. */
    private fun AppDriver.enter(hint: String, text: String): AppDriver {
        // An empty hint matches any EditText, so enter("", ...) types into the first field shown;
        // the hint match ignores case.
        val match = { v: View -> v is EditText && (hint.isEmpty() || v.hint?.contains(hint, true) == true) }
        waitFor("field '$hint'") { shownViews().any(match) }
        // Takes the first match in shownViews order once the wait has seen one, so the cast cannot
        // fail.
        val field = shownViews().first(match) as EditText
        field.requestFocus()
        // setText replaces any text already there rather than adding to it, so enter with ""
        // clears the field.
        field.setText(text)
        // Settles for 300 and returns the driver, so calls to enter can be chained.
        return settle(300)
    }

    private fun AppDriver.pickDate(year: Int, month: Int, day: Int): AppDriver {
        // Casts the most recently shown dialog, so the test fails if the newest dialog is not a
        // date picker.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(year, month, day)
        // updateDate takes a zero-based month, so pickDate(1992, 4, 20) sets 20 May, which the
        // profile later shows as "20 May" and stores as 1992-05-20.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return settle()
    }

    /**
     * The !! makes the test fail when no user has that email.
     */
    private fun user(email: String) = server.state.userByEmail(email)!!

    // --- 42. Colleagues ---

    @Test
    fun colleaguesListIsSearchedByName() {
        val app = AppDriver().logIn().tap("More").tap("Colleagues")
        app.waitFor("colleagues") { shows("Bram Jansen") && shows("Carla Smit") }

        // Typing lowercase "carla" must hide Bram, and the log check below shows that the search
        // ran on the server in network 11.
        app.enter("Search", "carla").waitFor("search result") { !shows("Bram Jansen") }

        assertTrue(app.shows("Carla Smit"))
        assertTrue(server.log.any { it.startsWith("GET /v2/networks/11/users?q=carla") })
    }

    // --- 43. A colleague's profile: call, chat ---

    @Test
    fun colleagueProfileCallsAndChats() {
        val app = AppDriver().logIn().tap("More").tap("Colleagues").tap("Carla Smit")
        // Scrolling to the bio text also waits for the profile to load before the buttons are
        // tapped.
        app.scrollTo("Warehouse lead.")

        app.tap(R.id.call_button)
        // ACTION_DIAL with a tel: URI only opens the dialer with the number filled in; it places
        // no call.
        assertTrue(app.external.any { it.action == Intent.ACTION_DIAL && it.data.toString() == "tel:+31611122233" })

        app.tap(R.id.chat_button)
        app.waitForActivity(ChatActivity::class.java)
        app.waitFor("chat with Carla") { shows("Thanks for the help with the delivery!") }
    }

    // --- 44. Edit my profile ---

    @Test
    fun myNameAndBioAreEdited() {
        val app = AppDriver().logIn().tap("More").tap("View profile")
        // Tapping the bio opens its editor, which has one text field, so the empty hint below
        // matches it.
        app.scrollTo("Coffee first").tap("Coffee first")
        app.enter("", "Cashier and barista.").tap("Save")
        app.scrollTo("Cashier and barista.")

        app.scrollTo("Name").tap("Name")
        app.enter("Last name", "de Boer").tap("Save")
        app.scrollTo("Anna de Boer")

        assertEquals("Cashier and barista.", user("anna@example.com").get("bio").asString)
        assertEquals("de Boer", user("anna@example.com").get("last_name").asString)
    }

    @Test
    fun myPhoneWithDialCodeAndBirthdayAreEdited() {
        val app = AppDriver().logIn().tap("More").tap("View profile")
        app.scrollTo("+31612345678").tap("+31612345678")
        app.tap("+31").tap("Belgium")
        // Choosing Belgium must switch the shown dial code from +31 to +32 before the number is
        // typed.
        app.waitFor("dial code chosen") { shows("+32") }
        // The hint is the field's placeholder number; the typed "0470123456" is stored without its
        // leading 0 as "470123456" with dial code "+32".
        app.enter("0612345678", "0470123456").tap("Save")
        // the device's network is Dutch, as the seeded +31 numbers are
        shadowOf(app.activity.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("nl")
        app.scrollTo("+32470123456").tap("+32470123456")
        app.waitFor("the stored dial code, not the network's") { shows("+32") }
        app.back()

        // The seeded birthday is today's day and month, so its label is today's date printed as "d
        // MMMM" in English.
        val birthday = SimpleDateFormat("d MMMM", Locale.ENGLISH).format(Date()) // seeded as today's date in 1992
        // The first tap opens the birthday row; the tap on its value opens the date picker.
        app.scrollTo(birthday).tap(birthday).tap(R.id.setting_my_data_value)
        app.pickDate(1992, 4, 20).tap("Save")
        app.scrollTo("20 May")

        val anna = user("anna@example.com")
        assertEquals("+32", anna.getAsJsonObject("phone").get("dial_code").asString)
        assertEquals("470123456", anna.getAsJsonObject("phone").get("number").asString)
        assertEquals("1992-05-20", anna.get("date_of_birth").asString)
    }

    /** Whether the showing page's toolbar offers its save action. */
    private fun AppDriver.saveOffered(): Boolean =
        shownViews().filterIsInstance<androidx.appcompat.widget.Toolbar>().any { it.menu.findItem(R.id.action_save)?.isVisible == true }

    @Test
    fun nameAndPhoneEditorsOfferNoSaveForBlankValues() {
        val app = AppDriver().logIn("bram@example.com", "secret123").tap("More").tap("View profile")
        app.scrollTo("Name").tap("Name")
        // A blank last name must hide the toolbar's save item; a non-blank one shows it again.
        app.enter("Last name", "")
        assertFalse(app.saveOffered())
        app.enter("Last name", "Smit")
        assertTrue(app.saveOffered())
        app.back()

        app.scrollTo("+31687654321").tap("+31687654321")
        // "000" is not accepted as a number, so save stays hidden until a full number is typed.
        app.enter("0612345678", "000")
        assertFalse(app.saveOffered())
        app.enter("0612345678", "0612345679")
        assertTrue(app.saveOffered())
    }

    @Test
    fun myPasswordIsChanged() {
        val app = AppDriver().logIn("eva@example.com", "secret123").tap("More").tap("View profile")
        app.scrollTo("Change password").tap("Change password")
        app.type(R.id.password, "Winter2024x").type(R.id.password_repeat, "Winter2024x").tap(R.id.change_password_btn)
        app.waitFor("back on profile") { !shows("Choose a new password") }

        // The stub server's user record holds the new password, which shows that the change
        // reached it.
        assertEquals("Winter2024x", user("eva@example.com").get("password").asString)
    }

    @Test
    fun passwordPageRefusesMismatchAndWeakPasswords() {
        val app = AppDriver().logIn().tap("More").tap("View profile")
        app.scrollTo("Change password").tap("Change password")

        // Two passwords that differ must show the error text; the lowercase "winter" below must do
        // the same.
        app.type(R.id.password, "Winter2024x").type(R.id.password_repeat, "Winter2024y").tap(R.id.change_password_btn)
        assertTrue(app.view<View>(R.id.error_text)!!.isShown)
        app.type(R.id.password, "winter").type(R.id.password_repeat, "winter").tap(R.id.change_password_btn)
        assertTrue(app.view<View>(R.id.error_text)!!.isShown)

        // Neither refused attempt changed the stored password.
        assertEquals("secret123", user("anna@example.com").get("password").asString)
    }

    @Test
    fun myProfilePhotoIsUploadedFromTheGallery() {
        // Registers OnePhotoGallery as the MediaStore provider and grants the storage permissions,
        // so the picker has a photo to list.
        Robolectric.setupContentProvider(OnePhotoGallery::class.java, MediaStore.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionsHelper.STORAGE)
        val app = AppDriver().logIn().tap("More").tap("View profile")

        app.tap(R.id.profile_image_container)
        // Waits for a RecyclerView with more than one item, and the item at position 1 is then
        // clicked as the photo.
        app.waitFor("gallery") { shownViews().any { it is RecyclerView && (it.adapter?.itemCount ?: 0) > 1 } }
        val grid = app.shownViews().first { it is RecyclerView } as RecyclerView
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        app.settle().tap("Done")

        // Waits for the picture upload to appear in the request log with status 200.
        app.waitFor("upload") { server.log.any { it.startsWith("POST /v1/users/me/picture -> 200") } }
        assertNotEquals("", user("anna@example.com").get("profile_img").asString)
    }

    // --- 45. Set my status ---

    @Test
    fun myStatusIsSet() {
        // "On a break" is the status that the More page shows for Anna; tapping it opens the
        // status editor.
        val app = AppDriver().logIn().tap("More").tap("On a break")
        // The expiry is recorded before the edit, so the check below proves that picking "Today"
        // changed it.
        val expiryBefore = user("anna@example.com").getAsJsonObject("status").get("expires_at").asString
        app.enter("Set a status", "Stocktaking")
        app.tap(R.id.emoji_container).tap("😎")
        app.tap("Clear after").tap("Today")
        app.waitFor("status page") { shows("Stocktaking") }
        app.tap("Save")
        // The More page shows again, with the new status next to "View profile".
        app.waitFor("status on More") { shows("Stocktaking") && shows("View profile") }

        val status = user("anna@example.com").getAsJsonObject("status")
        assertEquals("Stocktaking", status.get("text").asString)
        assertEquals("😎", status.get("emoji").asString)
        assertNotEquals(expiryBefore, status.get("expires_at").asString)
    }

    // --- 52. Access requests ---

    @Test
    fun accessRequestsAreApprovedAndRejected() {
        val app = AppDriver().logIn("admin@example.com", "admin123").tap("More")
        app.scrollTo("User management").tap("User management")

        app.tap("Pieter van Dam").waitFor("details") { shows("pieter@example.com") }
        // Approving the request removes it from the list; the check at the end shows that approval
        // also created Pieter's user record.
        app.tap("Approve").waitFor("list") { !shows("Pieter van Dam") }

        // Rejecting goes through a confirmation dialog, whose positive button is pressed.
        app.tap("Sanne Kok").tap("Reject").dialogButton(DialogInterface.BUTTON_POSITIVE)
        app.waitFor("empty list") { shows("No access requests") }

        val requests = server.state.list("access_requests")
        assertEquals("approved", requests.first { it.get("id").asString == "1902" }.get("status").asString)
        // Sanne's request is 1901 and Pieter's is 1902; each request keeps its record, with its
        // status changed.
        assertEquals("rejected", requests.first { it.get("id").asString == "1901" }.get("status").asString)
        assertTrue(server.state.userByEmail("pieter@example.com") != null)
    }

    // --- 53. Invite link / QR code ---

    @Test
    fun inviteLinkShowsAsQrCodeAndIsShared() {
        val app = AppDriver().logIn("admin@example.com", "admin123").tap("More")
        app.scrollTo("User management").tap("User management").tap("QR code")
        // Waits until the image holds a bitmap, which shows that the QR code has been drawn.
        app.waitFor("QR code") { view<ImageView>(R.id.qr_code_image)?.drawable is BitmapDrawable }

        val bitmap = (app.view<ImageView>(R.id.qr_code_image)!!.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        // Copies the bitmap into an ARGB int array, the input form that RGBLuminanceSource
        // expects.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // ZXing reads the drawn code back into text and throws if the bitmap holds no readable QR
        // code.
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        assertEquals(server.state.baseUrl + "join/dranotra-retail-7f3k", text)

        app.tap("Share link")
        // Sharing goes out as a chooser intent, and the actual ACTION_SEND intent is carried in
        // EXTRA_INTENT.
        val shared = app.external.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains(text))
    }

    // --- 54. Invite an employee ---

    @Test
    fun employeeIsInvited() {
        val app = AppDriver().logIn("admin@example.com", "admin123").tap("More")
        app.scrollTo("User management").tap("User management").tap(R.id.action_new_user)
        app.waitForActivity(NewUserFormActivity::class.java)

        app.enter("Email", "noor@example.com").enter("First name", "Noor").enter("Last name", "Visser")
        // Picking the community leaves the form for a picker, so the test waits for the form
        // again.
        app.tap("Community").tap("Amsterdam Store")
        app.waitForActivity(NewUserFormActivity::class.java)
        app.scrollTo("Show all fields").tap("Show all fields")
        app.scrollTo("Phone number").tap("Phone number")
        app.waitForActivity(NewUserChangePhoneNumberActivity::class.java)
        app.tap("+31").tap("Belgium")
        app.waitFor("dial code chosen") { shows("+32") }
        // The number is saved without a leading 0 and, after Belgium was picked, joined with +32
        // on the form as +32470000111.
        app.enter("Phone number", "470000111").tap("Save")
        app.waitFor("phone on form") { shows("+32470000111") }
        // Reopening the phone editor must show the dial code chosen earlier.
        app.tap("+32470000111").waitForActivity(NewUserChangePhoneNumberActivity::class.java)
        app.waitFor("the chosen dial code, not the network's") { shows("+32") }
        app.back()
        app.tap("Save")

        // Saving the invite closes the form, so the test waits until another activity is in front.
        app.waitFor("form closed") { activity !is NewUserFormActivity }
        val noor = user("noor@example.com")
        assertEquals("Visser", noor.get("last_name").asString)
        // The invited user's first network id is 11, the network that the colleagues search also
        // queried.
        assertEquals("11", noor.getAsJsonArray("network_ids")[0].asString)
        assertEquals("+32", noor.getAsJsonObject("phone").get("dial_code").asString)
        assertEquals("470000111", noor.getAsJsonObject("phone").get("number").asString)
    }

    @Test
    fun inviteFormKeepsSaveOffWithoutAValidEmail() {
        val app = AppDriver().logIn("admin@example.com", "admin123").tap("More")
        app.scrollTo("User management").tap("User management").tap(R.id.action_new_user)
        app.waitForActivity(NewUserFormActivity::class.java)

        // An email without an @ must keep Save disabled even after the other fields and the
        // community are filled in.
        app.enter("Email", "lisa.example.com").enter("First name", "Lisa").enter("Last name", "Visser")
        app.tap("Community").tap("Amsterdam Store")
        app.waitForActivity(NewUserFormActivity::class.java)

        assertFalse(app.find("Save")!!.isEnabled)
        app.enter("Email", "lisa@example.com")
        // Correcting only the email turns Save on.
        assertTrue(app.find("Save")!!.isEnabled)
    }
}
