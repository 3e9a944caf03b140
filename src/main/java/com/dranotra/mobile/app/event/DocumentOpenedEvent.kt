package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.module.documents.DocumentViewModel

/**
 * A document was opened; the Recent page moves it to the top.
 */
class DocumentOpenedEvent(val documentViewModel: DocumentViewModel)
