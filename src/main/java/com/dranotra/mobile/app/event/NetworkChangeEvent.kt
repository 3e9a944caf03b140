package com.dranotra.mobile.app.event

/**
 * The user switched to another network; screens that show network data reload.
 */
class NetworkChangeEvent(val networkId: String, val networkName: String)
