package com.dranotra.mobile.app.module.settings.language

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.Language
import com.dranotra.mobile.app.module.settings.language.cells.LanguageCell

/**
 * Clears the selection on every LanguageCell; other item types are left alone.
 */
fun BasicRecyclerAdapter<ViewItem>.unselectAllLanguages() {
    items.forEach { if (it is LanguageCell) it.select(false) }
}

/**
 * Marks only the first cell whose lang equals the given one; if none matches, nothing changes.
 */
fun BasicRecyclerAdapter<ViewItem>.selectItem(lang: Language) {
    val index = items.indexOfFirst { it is LanguageCell && it.lang == lang }
    if (index == -1) return
    (items[index] as LanguageCell).select(true)
}
