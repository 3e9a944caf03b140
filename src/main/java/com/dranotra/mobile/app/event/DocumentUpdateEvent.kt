package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.module.documents.DocumentViewModel

/**
 * A document changed (for example it was made a favorite); documentViewModel is its new state.
 */
class DocumentUpdateEvent(val documentViewModel: DocumentViewModel)
