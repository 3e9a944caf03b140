package com.dranotra.mobile.app.data.util

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/**
 * Connectivity checks made before the app talks to the server, so it can show its no-internet
 * dialog instead of waiting for a request to fail.
 */
object NetworkHelper {

    /**
     * True when the active network is connected over mobile data or Wi-Fi (or a wired connection,
     * which serves the same purpose); false with no active network, or a disconnected one.
     */
    @Suppress("DEPRECATION")
    fun isMobileOrWifiConnectivityAvailable(connectivityManager: ConnectivityManager): Boolean {
        val networkInfo = connectivityManager.activeNetworkInfo

        // From M on, the active network's capabilities decide the transport, and the legacy
        // network info only vetoes when it says disconnected. If no capabilities come back, the
        // legacy check below runs instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val capabilities = connectivityManager.activeNetwork
                ?.let { connectivityManager.getNetworkCapabilities(it) }
            if (capabilities != null) {
                // A missing network info is not taken as disconnected here, so the capabilities
                // alone decide.
                val connected = networkInfo?.isConnected ?: true
                return connected && (
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            }
        }

        if (networkInfo == null || !networkInfo.isConnected) return false
        return when (networkInfo.type) {
            ConnectivityManager.TYPE_MOBILE,
            ConnectivityManager.TYPE_WIFI,
            ConnectivityManager.TYPE_ETHERNET -> true
            else -> false
        }
    }
}
