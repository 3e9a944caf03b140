/*
 * Signs in against the stub server, then runs the access-request QR presenter until it gives the
 * view a link or an error. It checks that the link matches the stub's base URL plus its invite
 * path, then encodes the link as a 300-pixel QR bitmap and decodes it with ZXing to confirm the
 * round trip. Both schedulers are trampoline, so the presenter's chains run on the thread that
 * subscribes.
 */
package com.dranotra.mobile.app.more.access_requests.qr_code

import android.graphics.Bitmap
import com.dranotra.mobile.app.data.StubServerTest
import com.dranotra.mobile.app.module.more.access_requests.qr_code.AccessRequestQrCodeMVPInterfaces
import com.dranotra.mobile.app.module.more.access_requests.qr_code.AccessRequestQrCodePresenter
import com.dranotra.mobile.app.module.more.access_requests.qr_code.qrg.QRGEncoder
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The invite page: the organisation's access request link, drawn as a QR code that reads back as that link. */
@RunWith(RobolectricTestRunner::class)
class AccessRequestQrCodeTest : StubServerTest() {

    private class RecordingView : AccessRequestQrCodeMVPInterfaces.View {
        /**
         * Volatile, so the polling loop on the test thread sees writes made from whichever thread
         * delivers the result.
         */
        @Volatile var qrCodeUrl: String? = null
        @Volatile var error = false
        override fun startLoading() {}
        override fun stopLoading() {}
        override fun updateQrCode(url: String) { qrCodeUrl = url }
        override fun openShareSheet(url: String) {}
        override fun showErrorDialog(title: Int, body: Int, cancelable: Boolean, action: (() -> Unit)?) { error = true }
        override fun closePage() {}
    }

    @Test
    fun qrCodeOfTheInviteLinkDecodesToThatLink() {
        signIn("admin@example.com", "admin123")
        val view = RecordingView()
        val presenter = AccessRequestQrCodePresenter(
            model.userDataManager, model.chatDataManager, model.analytics, Schedulers.trampoline(), Schedulers.trampoline()
        )
        presenter.attach(view)

        presenter.created()
        // Polls for up to 15 seconds in 20 ms steps and stops early on an error dialog. In that
        // case the link is still null, and the !! below fails the test.
        val until = System.currentTimeMillis() + 15_000
        while (view.qrCodeUrl == null && !view.error && System.currentTimeMillis() < until) Thread.sleep(20)

        val link = view.qrCodeUrl!!
        assertEquals(server.state.baseUrl + "join/dranotra-retail-7f3k", link)

        // Sized as the fragment sizes it, to the width of its image view.
        val bitmap: Bitmap = QRGEncoder(link, null, QRGEncoder.TEXT_TYPE, 300).bitmap
        // getPixels fills ARGB ints row by row with stride equal to the width, which is the layout
        // RGBLuminanceSource expects.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)

        // HybridBinarizer turns luminance into black and white before QRCodeReader decodes it.
        // decode throws if no code is found, which also fails the test.
        assertEquals(link, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
    }
}
