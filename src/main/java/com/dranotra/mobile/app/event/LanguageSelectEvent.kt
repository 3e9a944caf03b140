package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.user.Language

/**
 * A language was picked on a language page opened for a choice only (nothing saved yet).
 */
class LanguageSelectEvent(val language: Language)
