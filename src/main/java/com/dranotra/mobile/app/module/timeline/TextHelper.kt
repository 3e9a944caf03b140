package com.dranotra.mobile.app.module.timeline

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.View
import com.dranotra.mobile.app.data.model.user.User
import java.net.URI
import java.util.regex.Pattern

/**
 * Text rendering shared by posts, comments, chat and content screens: a small Markdown subset,
 * mentions and search highlighting.
 *
 * Mentions are stored in texts as "@(userId)" tokens; they are drawn as "@First Last" for users
 * found among the related users (a tap reports the user id) and as plain "@" for users that are
 * not known. Markdown covers **bold**, *italic* / _italic_, ~~strike-through~~, [label](url) links
 * and bare http(s) / www links; a tapped link is handed to the caller, which opens it.
 */
object TextHelper {

    /**
     * "@(u1)" captures "u1". An id with whitespace or ")" does not match and stays as typed.
     */
    private val MENTION_PATTERN: Pattern = Pattern.compile("@\\(([^)\\s]+)\\)")
    /**
     * "[Docs](page)" gives the label "Docs" and the url "page". A url with whitespace does not
     * match.
     */
    private val LINK_PATTERN: Pattern = Pattern.compile("\\[([^\\]]+)]\\(([^)\\s]+)\\)")
    /**
     * The match is lazy, so "**a** and **b**" gives two bold runs, not one run spanning " and ".
     */
    private val BOLD_PATTERN: Pattern = Pattern.compile("\\*\\*(.+?)\\*\\*")
    private val STRIKE_PATTERN: Pattern = Pattern.compile("~~(.+?)~~")
    /**
     * A marker may not touch a word character or another marker on its outer side, nor whitespace
     * on its inner side. So "snake_case_name" and "2 * 3 * 4" stay plain.
     */
    private val ITALIC_PATTERN: Pattern = Pattern.compile("(?<![*\\w])[*_](?![*_\\s])(.+?)(?<![\\s*_])[*_](?![*\\w])")
    /**
     * The last character may not be punctuation or a closing bracket, so a full stop or ")" after
     * a link stays outside it.
     */
    private val URL_PATTERN: Pattern = Pattern.compile("(?i)\\b((?:https?://|www\\.)[^\\s<>\"]+[^\\s<>\".,;:!?)\\]])")

    /**
     * Renders the Markdown subset of [text]; every link calls [linkClick] with its url when
     * tapped. A null text gives an empty result.
     */
    fun applyMarkdownToString(text: String?, context: Context, linkClick: (String) -> Unit): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text ?: "")

        // [label](url): the label stays, the url goes into the click span.
        replaceAll(builder, LINK_PATTERN) { matcher ->
            val label = matcher.group(1) ?: ""
            val url = matcher.group(2) ?: ""
            SpannableString(label).apply {
                setSpan(linkSpan(url, linkClick), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // Links go first, so markers inside a url vanish along with the url. Bold goes before
        // italic, so "**" pairs are gone before single markers are read. subSequence keeps the
        // spans of earlier passes, so a link inside bold stays clickable.
        replaceAll(builder, BOLD_PATTERN) { matcher ->
            styled(builder.subSequence(matcher.start(1), matcher.end(1)), StyleSpan(Typeface.BOLD))
        }
        replaceAll(builder, STRIKE_PATTERN) { matcher ->
            styled(builder.subSequence(matcher.start(1), matcher.end(1)), StrikethroughSpan())
        }
        replaceAll(builder, ITALIC_PATTERN) { matcher ->
            styled(builder.subSequence(matcher.start(1), matcher.end(1)), StyleSpan(Typeface.ITALIC))
        }

        // Bare links that are not already part of a [label](url) link.
        val matcher = URL_PATTERN.matcher(builder.toString())
        while (matcher.find()) {
            val start = matcher.start(1)
            val end = matcher.end(1)
            // Skips text already covered by a link span, so a label that looks like a url is not
            // linked twice.
            if (builder.getSpans(start, end, ClickableSpan::class.java).isEmpty()) {
                builder.setSpan(linkSpan(matcher.group(1) ?: "", linkClick), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return builder
    }

    /**
     * Replaces the "@(userId)" tokens of [text] by the users' names (keeping the spans of [text]);
     * a tap on a name calls [mentionClick] with the user id.
     */
    fun applyMentionsToSpannableString(
        text: CharSequence?,
        relatedUsers: List<User>?,
        mentionClick: ((String) -> Unit)? = null
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text ?: "")
        replaceAll(builder, MENTION_PATTERN) { matcher ->
            val userId = matcher.group(1) ?: ""
            // The first user with the id wins. A null list or an unknown id gives a bare "@".
            val user = relatedUsers?.firstOrNull { it.id == userId }
            if (user == null) {
                SpannableString("@")
            } else {
                SpannableString("@${user.fullName}").apply {
                    setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    if (mentionClick != null) {
                        setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                mentionClick(userId)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                // Not calling super drops both the underline and the link colour,
                                // so the name keeps the text colour.
                                ds.isUnderlineText = false
                            }
                        }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }
        return builder
    }

    /**
     * The text of [text] with its mentions drawn as names; call toString() for plain text (to copy
     * or translate it).
     */
    fun applyMentionsToString(
        text: String?,
        relatedUsers: List<User>?,
        mentionClick: ((String) -> Unit)? = null
    ): SpannableStringBuilder = applyMentionsToSpannableString(text, relatedUsers, mentionClick)

    /**
     * Marks every occurrence of [query] in [text], ignoring case. Without a query the text is
     * returned as it is.
     */
    fun applySearchHighlightToSpannableString(text: CharSequence, query: String?): CharSequence {
        if (query.isNullOrBlank()) return text
        // An existing Spannable is marked in place, so the caller's own object gains the spans.
        val spannable = text as? Spannable ?: SpannableStringBuilder(text)
        markMatches(spannable, query)
        return spannable
    }

    /**
     * [text] with the occurrences of [query] marked (search results); null text gives an empty
     * text.
     */
    fun highlightSpannableFromText(text: CharSequence?, query: String?): Spannable {
        val spannable = SpannableStringBuilder(text ?: "")
        if (!query.isNullOrBlank()) markMatches(spannable, query)
        return spannable
    }

    /**
     * [text] drawn in [baseColor] with the first occurrence of [highlight] in bold and
     * [highlightColor], for example the count in "3 important messages".
     */
    fun createHighlightedSpannable(text: String, highlight: String, highlightColor: Int, baseColor: Int): Spannable {
        val spannable = SpannableString(text)
        spannable.setSpan(ForegroundColorSpan(baseColor), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // An empty highlight is skipped because indexOf("") is 0. For "3 important messages" with
        // highlight "3", start is 0 and end is 1.
        val start = if (highlight.isEmpty()) -1 else text.indexOf(highlight)
        if (start >= 0) {
            val end = start + highlight.length
            spannable.setSpan(ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    /**
     * A url that can be opened: "www.example.com" becomes "https://www.example.com"; anything
     * that is not an http(s) url with a host gives null.
     */
    fun validateURL(url: String?): String? {
        val trimmed = url?.trim().orEmpty()
        if (trimmed.isEmpty()) return null
        val withScheme = if (Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://").containsMatchIn(trimmed)) trimmed else "https://$trimmed"
        return try {
            // URI throws URISyntaxException for input such as spaces, and the catch turns that
            // into null. A url without a host also gives null.
            val uri = URI(withScheme)
            val scheme = uri.scheme?.lowercase()
            if ((scheme == "http" || scheme == "https") && !uri.host.isNullOrEmpty()) withScheme else null
        } catch (e: Exception) {
            null
        }
    }

    private fun markMatches(spannable: Spannable, query: String) {
        // Pattern.quote makes the query literal, so "a.b" matches only "a.b". UNICODE_CASE extends
        // case folding beyond ASCII.
        val matcher = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
            .matcher(spannable.toString())
        while (query.isNotEmpty() && matcher.find()) {
            spannable.setSpan(BackgroundColorSpan(HIGHLIGHT_COLOR), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /** Soft yellow behind matches of a search. */
    private const val HIGHLIGHT_COLOR = 0x66FFD54F

    private fun styled(text: CharSequence, span: Any): SpannableString =
        SpannableString(text).apply { setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

    private fun linkSpan(url: String, linkClick: (String) -> Unit): ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            linkClick(url)
        }
    }

    /**
     * Replaces each match of [pattern] in [builder] by what [replacement] makes of it, from the
     * end backwards so earlier positions stay valid; spans outside the matches are kept.
     */
    private fun replaceAll(builder: SpannableStringBuilder, pattern: Pattern, replacement: (java.util.regex.Matcher) -> CharSequence) {
        val matcher = pattern.matcher(builder.toString())
        val matches = mutableListOf<Triple<Int, Int, CharSequence>>()
        while (matcher.find()) {
            // Every replacement is built before the first edit, so the lambdas may read builder at
            // the matcher's positions.
            matches.add(Triple(matcher.start(), matcher.end(), replacement(matcher)))
        }
        for ((start, end, text) in matches.asReversed()) {
            builder.replace(start, end, text)
        }
    }
}
