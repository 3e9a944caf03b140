/*
 * Keeps a message's display text in step with the users mentioned in it, converting between a
 * stored form, where each mention is an '@(' digits ')' token, and a display form, where it reads
 * '@' plus the user's full name. initializeMentioned turns stored text into display text and fills
 * the range list. mention inserts a chosen user at the cursor, updateString repairs or drops
 * ranges after each edit, and mentionedString turns display text back into the stored form. Each
 * of these reads or rewrites the shared text field and mentions list, so every edit must be
 * reported through updateString for the positions to stay correct.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.view.UserViewItem
import com.dranotra.mobile.app.data.model.user.User
import io.reactivex.Observable

class MentionsManager( var text: String = "") {

    data class MentionSuggestionViewData(val fullname: String, val iconUrl: String, val initials: String, val action: () -> Unit)

    /**
     * Adapts suggestion data into the shared user row, passing the name, icon, initials and tap
     * action through unchanged.
     */
    class MentionSuggestionViewItem(viewData: MentionSuggestionViewData) : UserViewItem(UserViewItem.UserDefaultData(viewData.fullname, iconUrl = viewData.iconUrl, initials = viewData.initials, action = viewData.action))

    /**
     * Ranges in the display text, each covering the '@' and the full name but not the space after
     * it.
     */
    var mentions = mutableListOf<MentionRange>()

    fun filterAt(textCursor: Int): String? {
        val filterStart = filterStart(textCursor)
        if (filterStart != null) {
            return text.substring(filterStart + 1, textCursor)
        }
        return null
    }

    private data class RawMentionRange(val id: String, var textPosition: Int, val textLength: Int)
    private data class RawRelatedMentionRange(val user: User, var textPosition: Int, val textLength: Int)

    /**
     * Finds stored tokens: '@(' then characters up to ')', where each character after the first
     * must be a digit or the token is dropped and scanning resumes from where it stopped. For "hi
     * @(42) x" it yields id "42", position 3 and end 8, and scanning resumes at 8.
     */
    private fun userIDsIn(string: String): List<RawMentionRange> {
        val output = mutableListOf<RawMentionRange>()
        var i = 0
        while (i + 3 < string.length) {
            if (string[i] == '@' && string[i + 1] == '(') {
                val startUserID = i + 2
                var end = startUserID
                while (end + 1 < string.length) {
                    val next = end + 1
                    if (string[next] == ')') {
                        val userID = string.substring(startUserID, next)
                        end += 2
                        // textLength holds the index just after the closing ')'
                        output += RawMentionRange(userID, i, end)
                        break
                    } else if (string[next] !in '0'..'9') {
                        break
                    }
                    end = next
                }
                i = end
                continue
            }
            i++
        }
        return output
    }

    /**
     * Resolves each token's user from relatedUser by id, falling back to a network fetch in the
     * current organisation. It updates text and mentions only once every lookup has emitted; with
     * no tokens, the string is kept as is.
     */
    fun initializeMentioned(model: Model, string: String, relatedUser: List<User>): Observable<String> {
        val organisationId = model.userDataManager.currentOrganisation.id

        val mentions = userIDsIn(string).map { rawMention ->
            relatedUser.firstOrNull{it.id == rawMention.id}?.let {
                Observable.just(RawRelatedMentionRange(it, rawMention.textPosition, rawMention.textLength))
            } ?: model.networkClient.getUser(organisationId, rawMention.id, null).map { RawRelatedMentionRange(it.data, rawMention.textPosition, rawMention.textLength) }
        }
        if (mentions.isEmpty()) {
            text = string
            return Observable.just(string)
        }

        // Replacements run from the lowest position up; each later token has moved by what the
        // replacements before it added or removed.
        return Observable.zip(mentions) { it }.map {
            var text = string
            var shift = 0
            val processed = (it.map{it as RawRelatedMentionRange}.sortedBy { it.textPosition }).map { range ->
                val position = range.textPosition + shift
                text = text.replaceRange(position, range.textLength + shift, "@${range.user.fullName}")
                // For "a @(42) b" and the name "Ann", the token spans 2 to 7 and becomes "@Ann",
                // so shift becomes 4 - 5 = -1 and a later token at 10 is replaced at 9.
                shift += range.user.fullName.length + 1 - (range.textLength - range.textPosition)
                MentionRange(range.user, position, range.user.fullName.length+1)
            }
            this.mentions = processed.toMutableList()
            this.text = text

            text
        }
    }

    /**
     * Walks back from the character before the cursor and returns the index of an '@' that starts
     * the text or follows a space, newline or tab. Whitespace, an '@' inside a word, or a cursor
     * past the end of the text ends the search with null.
     */
    private fun filterStart(textCursor: Int): Int? {
        var i = textCursor
        while (true) {
            if (i == 0) {
                break
            }
            i--
            if (i >= text.length) {
                break
            }
            when {
                text[i] == '@' -> {
                    if (i == 0 || (text[i-1] == ' ' || text[i-1] == '\n' || text[i-1] == '\t')) {
                        return i
                    } else {
                        break
                    }
                }
                text[i] == ' ' || text[i] == '\n' || text[i] == '\t' -> {
                    break
                }
                else -> {
                    //NOP
                }
            }
        }
        return null
    }

    //Returns the new text and the new cursor position
    fun mention(user: User, textCursor: Int): Pair<String, Int?> {
        val filterStart = filterStart(textCursor)
        if (filterStart != null) {
            val new = "@${user.fullName} "
            text = text.replaceRange(filterStart, textCursor, new)
            mentions.add(MentionRange(user, filterStart, user.fullName.length+1))
            return text to filterStart + new.length
        }
        return text to null
    }

    fun mentionedString(): String {
        // Replacing from the highest position down keeps lower positions valid, since each
        // replacement changes lengths only after its own start. E.g. "hi @Ann " with a range at 3
        // for id 42 becomes "hi @(42) ".
        mentions.sortByDescending { it.textPosition }
        var output = text
        mentions.forEach { range ->
            if (range.textPosition <= output.length) {
                output = output.replaceRange(range.textPosition, range.textPosition + range.textLength, "@(${range.user.id})")
            }
        }
        return output
    }

    //Returns the new text and the new cursor position
    fun updateString(message: CharSequence, start: Int, removedLength: Int, addedLength: Int): Pair<String, Int?> {
        // Checks that the new text still holds '@' plus the user's full name at the range.
        fun mentionNameIsStillValid(mention: MentionRange, string: String): Boolean {
            if (string.length < mention.textPosition + mention.textLength) {
                return false
            } else {
                val substringInRange = string.substring(mention.textPosition, mention.textPosition + mention.textLength)
                return "@" + mention.user.fullName == substringInRange
            }
        }

        // Deletes from the text and shifts ranges lying after the deletion back by its length.
        fun remove(textStart: Int, textLength: Int) {
            val textEnd = textStart + textLength
            text = text.removeRange(textStart, textEnd)
            mentions.forEach {
                if (it.textPosition > textEnd) {
                    it.textPosition -= textLength
                }
            }
        }

        val textSame = text == message.toString()
        text = message.toString()

        // There is nothing to adjust when no ranges exist, the text is empty or the text did not
        // change.
        if (mentions.size == 0 || text.length == 0 || textSame) {
            return text to null
        }
        val lengthChange = addedLength - removedLength

        var cursorAtIndexInCorrectMention: Int? = null

        // The list is sorted ascending but walked from the end, so removeAt never moves an
        // unvisited range and remove only shifts ranges already handled.
        mentions.sortBy { it.textPosition }
        var i = mentions.size
        mentionLoop@ while (i > 0) {
            i--
            val r = mentions[i]
            // The strict comparison means typing right before the '@' moves the range rather than
            // breaking it, and typing right after the name leaves it untouched.
            val isInsertedInMention = (r.textPosition < start && r.textPosition + r.textLength > start)
            val isDeletedInMention = removedLength > 0 && r.textPosition  <= start && r.textPosition + r.textLength > start

            //If this mentions is completely before the changed part
            if (r.textPosition + r.textLength < start) {
                // Ranges are sorted, so each range still to visit also lies before the change.
                break
            }

            if (isInsertedInMention || isDeletedInMention) {
                if (mentionNameIsStillValid(r, message.toString())) {
                    continue
                }
                mentions.removeAt(i)
                // A mention deleted whole at the end of the text leaves nothing of it to remove.
                if (r.textPosition >= text.length) {
                    continue
                }
                // If the '@' itself is gone, only the character now at that position is removed.
                if (text[r.textPosition] != '@') {
                    remove(r.textPosition, 1)
                } else {
                    // Counts how much of the name still follows the '@' and deletes the '@'
                    // together with that prefix. E.g. "hi @Ann x" with a range at 3, after
                    // deleting the last 'n' (start 6), matches "An", removes 3 characters to give
                    // "hi  x" and puts the cursor at 3.
                    for (index in r.user.fullName.indices) {
                        val length = index + 1
                        val nameChar = r.user.fullName[index]
                        if (r.textPosition + length >= text.length) {
                            remove(r.textPosition, length)
                            continue@mentionLoop
                        } else if (nameChar == text[r.textPosition + length]) {
                            //NOP
                        } else {
                            cursorAtIndexInCorrectMention = start - length
                            remove(r.textPosition, length)
                            continue@mentionLoop
                        }
                    }
                    // Reached only when the whole name still matches; it is logged, and the name's
                    // length is removed from the position.
                    FACrashLogger.logException(InternalMentionsError())
                    text =  text.removeRange(r.textPosition, r.textPosition + r.user.fullName.length)
                }
                continue
            }
            if (r.textPosition >= start) {
                // E.g. inserting 2 characters at 4 moves a range at 10 to 12.
                r.textPosition += lengthChange
                if (r.textPosition < 0) {
                    mentions.removeAt(i)
                    FACrashLogger.logException(InternalMentionsError())
                }
            }
        }

        return Pair(text, cursorAtIndexInCorrectMention)
    }

    /**
     * It is private and is only handed to the crash logger here, never thrown.
     */
    private class InternalMentionsError: Throwable("Internal error in the mentions algorithm", null)
}
