package com.dranotra.mobile.app.module.timeline.mentions

import android.text.Spanned
import com.linkedin.android.spyglass.mentions.MentionSpan
import com.linkedin.android.spyglass.mentions.Mentionable
import com.linkedin.android.spyglass.mentions.MentionsEditable
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.linkedin.android.spyglass.ui.MentionsEditText

/**
 * Matches "@(" then one or more characters that are neither ")" nor whitespace, then ")"; group 1
 * is the id. "@(u42)" yields "u42", while "@( u42)" is no token and stays as text.
 */
private val MENTION_TOKEN = Regex("@\\(([^)\\s]+)\\)")

/**
 * Prepares a mentions field: typing "@" starts a mention query (of up to two words), [hint] is
 * shown while it is empty, and [text] is filled in with its "@(userId)" tokens turned into real
 * mentions of [relatedUsers] (a token of an unknown user stays as typed). The field then sends
 * the same tokens back through its mentions text.
 */
fun MentionsEditText.setup(
    hint: Int? = null,
    text: String? = null,
    relatedUsers: List<UserMentionModel>? = null
) {
    tokenizer = WordTokenizer(
        WordTokenizerConfig.Builder()
            .setExplicitChars("@")
            .setThreshold(1)
            .setMaxNumKeywords(2)
            .setWordBreakChars(", \n")
            .build()
    )
    setAvoidPrefixOnTap(true)
    hint?.let { setHint(it) }

    // Without text the field keeps its content; only tokenizer and hint are set.
    if (text == null) return

    val plain = StringBuilder()
    val spans = mutableListOf<Triple<Int, Int, Mentionable>>()
    var last = 0
    for (match in MENTION_TOKEN.findAll(text)) {
        // Copies the text between the previous token (or the start) and this one.
        plain.append(text, last, match.range.first)
        val user = relatedUsers?.firstOrNull { it.id == match.groupValues[1] }
        if (user == null) {
            plain.append(match.value)
        } else {
            // Offsets are taken in the rebuilt text, which no longer lines up with [text] once a
            // token becomes a display name of another length.
            val start = plain.length
            plain.append(user.getTextForDisplayMode(Mentionable.MentionDisplayMode.FULL))
            spans.add(Triple(start, plain.length, user))
        }
        // range.last is inclusive, so the next copy starts one past it.
        last = match.range.last + 1
    }
    // The tail after the last token; for text with no tokens, the whole text.
    plain.append(text, last, text.length)

    val editable = MentionsEditable(plain)
    spans.forEach { (start, end, mention) ->
        editable.setSpan(MentionSpan(mention), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    setText(editable)
}
