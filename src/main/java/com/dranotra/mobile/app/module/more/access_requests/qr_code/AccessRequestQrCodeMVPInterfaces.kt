package com.dranotra.mobile.app.module.more.access_requests.qr_code

import androidx.annotation.StringRes

/**
 * Contract of the invite page, which shows the organisation's access request link as a QR code
 * and shares it.
 */
class AccessRequestQrCodeMVPInterfaces {

    interface View {

        fun startLoading()

        fun stopLoading()

        /**
         * Draws url as a QR code.
         */
        fun updateQrCode(url: String)

        fun openShareSheet(url: String)

        /**
         * action runs when the dialog's button is tapped.
         */
        fun showErrorDialog(@StringRes title: Int, @StringRes body: Int, cancelable: Boolean = true, action: (() -> Unit)? = null)

        fun closePage()
    }

    interface Presenter {

        fun attach(view: View)

        fun detach()

        /**
         * Fetches the link and hands it to the view.
         */
        fun created()

        fun resumed()

        fun shareClicked()
    }
}
