/*
 * Shows a QR code for an access-request link and lets the user share that link. onCreate builds
 * the presenter, and onViewCreated attaches it, wires the share and back buttons, and calls
 * created. The presenter then drives the screen through updateQrCode, openShareSheet,
 * showErrorDialog and closePage. Screen brightness is forced to full once a code is shown and is
 * put back in onDestroyView, which also detaches the presenter and drops the binding.
 */
package com.dranotra.mobile.app.module.more.access_requests.qr_code

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.AccessRequestQrCodeFragmentBinding
import com.dranotra.mobile.app.module.more.access_requests.qr_code.qrg.QRGEncoder
import com.google.zxing.WriterException

class AccessRequestQrCodeFragment : FAFragment(), AccessRequestQrCodeMVPInterfaces.View {

    private var binding: AccessRequestQrCodeFragmentBinding? = null

    private var presenter: AccessRequestQrCodeMVPInterfaces.Presenter? = null

    /**
     * Holds the window brightness from before updateQrCode forced it to full; it stays null until
     * that happens, so onDestroyView restores brightness only if it was changed.
     */
    private var screenBrightness: Float? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = AccessRequestQrCodeFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching drops the presenter's view reference, and binding is cleared because the view
        // hierarchy is gone.
        presenter?.detach()
        binding = null

        val window = activity?.window
        if (window != null && screenBrightness != null) {
            val attributes = window.attributes
            // The attributes object is assigned back to the window so the restored brightness
            // takes effect.
            attributes.screenBrightness = screenBrightness!!
            window.attributes = attributes
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is built before any view exists and is attached in onViewCreated. View
        // callbacks go through binding?., so they do nothing until onCreateView has run.
        presenter = AccessRequestQrCodePresenter(model.userDataManager, model.chatDataManager, model.analytics)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.attach(this)

        binding?.let {
            val mainColor = ColorUtil.mainColor
            // The spinner is tinted with the app's main color.
            it.progressBar.indeterminateDrawable.setTint(mainColor)

            it.shareLinkButton.setOnClickListener {
                presenter?.shareClicked()
            }

            // The info text's format string is filled with the app name.
            it.infoLabel.text = String.format(view.context.getString(R.string.access_request_qr_page_info_label), view.context.getString(R.string.flexapp_name))

            // created is called only after the share listener and label are set, so view callbacks
            // from the presenter find them in place.
            presenter?.created()

            it.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        // The base fragment's resume hook is forwarded so the presenter can act on each resume.
        presenter?.resumed()
    }

    override fun startLoading() {
        binding?.progressBar?.visibility = View.VISIBLE
    }

    override fun stopLoading() {
        binding?.progressBar?.visibility = View.GONE
    }

    override fun updateQrCode(url: String) {
        // Remember the current brightness and switch to full brightness; restored in onDestroyView
        activity?.let {
            val window = it.window
            val attributes = window.attributes
            screenBrightness = attributes.screenBrightness
            // The old value is saved first so onDestroyView can put it back.
            attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
            window.attributes = attributes
        }

        binding?.let {
            // The encoder gets the image view's current width as the size of the bitmap.
            val qrgEncoder = QRGEncoder(url, null, QRGEncoder.TEXT_TYPE, it.qrCodeImage.width)

            try {
                val bitmap = qrgEncoder.bitmap
                it.qrCodeImage.setImageBitmap(bitmap)
                it.qrCodeImage.visibility = View.VISIBLE
            } catch (e: WriterException) {
               // On a render failure, an error dialog replaces the image, and the image stays
               // hidden.
               showErrorDialog(R.string.qr_code_render_error_title, R.string.qr_code_render_error_body)
            }
            // The share button appears whether or not rendering worked, so the link can still be
            // shared.
            it.shareLinkButton.visibility = View.VISIBLE
        }
    }

    override fun openShareSheet(url: String) {
        context?.let {
            val title = String.format(it.getString(R.string.access_request_share_link_text), it.getString(R.string.flexapp_name))
            val message = title + "\n" + url

            // appIconUri stays Uri.EMPTY when the app has no icon resource (ai.icon is 0);
            // otherwise it becomes an android.resource URI from the package name and the icon's
            // resource id.
            var appIconUri = Uri.EMPTY
            val ai = it.packageManager.getApplicationInfo(it.packageName, 0)
            if (ai.icon != 0) {
                val appIconUriString =  "android.resource://${it.packageName}/${ai.icon}"
                appIconUri = Uri.parse(appIconUriString)
            }

            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, message)
                putExtra(Intent.EXTRA_TITLE, title)
                data = appIconUri
                type = "text/plain"
            }

            // A chooser is used so the user picks the target app, titled with the page title.
            val shareIntent = Intent.createChooser(sendIntent, it.getString(R.string.access_requests_qr_page_title))
            it.startActivity(shareIntent)
        }
    }

    override fun showErrorDialog(title: Int, body: Int, cancelable: Boolean, action: (() -> Unit)?) {
        // No dialog is shown when the fragment has no context; the OK button runs action if one
        // was given.
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(title)
                .setMessage(body)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.dialog_ok) { _,_ -> action?.invoke() }
                .show()
        }
    }

    override fun closePage() {
        // closePage leaves through the activity's normal back handling, the same path as the
        // toolbar's back button.
        activity?.onBackPressed()
    }
}
