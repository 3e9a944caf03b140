package com.dranotra.mobile.app.event

/**
 * A country dial code was picked in the chooser, for example "+31".
 */
class ChangeDialCodeEvent(val dialCode: String)
