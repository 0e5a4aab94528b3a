/*
 * Keeps edited text in one of two shapes as the user types. With bullet mode off, line breaks
 * become spaces; with it on, a checkbox character and a space are inserted so that lines start
 * with a checkbox. The callback picks the mode on each edit. The companion turns finished text
 * back into item strings without checkboxes, surrounding whitespace or empty lines.
 */
package net.cydalio.app.ui.lib

import android.text.Editable
import android.text.TextWatcher
import com.google.common.base.Splitter

/**
 * Inserts checkbox bullets after line breaks when bullet mode is enabled,
 * otherwise replaces line breaks with spaces.
 */
class BulletTextWatcher(private val callback: Callback) : TextWatcher {

    interface Callback {
        fun isBulletModeEnabled(): Boolean

        fun onTextUpdated(text: CharSequence)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Runs before afterTextChanged, so the callback sees the text before this watcher's own
        // edits.
        this.callback.onTextUpdated(s)
    }

    override fun afterTextChanged(s: Editable) {
        val length = s.length

        if (!callback.isBulletModeEnabled()) {
            // Each replacement swaps one character for one, so the length read above and all
            // indices stay valid.
            for (position in 0 until length) {
                val character = s[position]
                if (character == '\n') {
                    s.replace(position, position + 1, " ")
                }
            }
        }
        else {
            val maximumIndex = length - 1
            if (maximumIndex >= 0) {
                for (i in 0..maximumIndex) {
                    if (s[i] != '\n') {
                        continue
                    }

                    // A true flag means a checkbox will be inserted. If the text does not start
                    // with a checkbox, the first newline triggers an insert at index 0, so "a\nb"
                    // becomes a checkbox, a space, then "a\nb".
                    var unicodeCheckboxIsAlreadyThere = true
                    var atEndOfString = true
                    if (s[0] == '\u25fb') {
                        unicodeCheckboxIsAlreadyThere = false
                        atEndOfString = false
                        // With a leading checkbox, the line after this newline gets a checkbox
                        // only if it does not already start with one and holds a character that is
                        // neither whitespace nor a checkbox. In a checkbox followed by " a\nb",
                        // the newline is at index 3 and 'b' is found, so the insert lands at index
                        // 4.
                        if (i < maximumIndex) {
                            if (s[i + 1] != '\u25fb' && i + 1 <= maximumIndex) {
                                var afterNewline = i + 1
                                while (true) {
                                    val subsequentChar = s[afterNewline]
                                    if (subsequentChar == '\n') {
                                        break
                                    }

                                    if (!Character.isWhitespace(subsequentChar) && subsequentChar != '\u25fb') {
                                        unicodeCheckboxIsAlreadyThere = true
                                        break
                                    }

                                    if (afterNewline == maximumIndex) {
                                        break
                                    }
                                    else {
                                        afterNewline++
                                    }
                                }
                            }
                        }
                    }

                    if (unicodeCheckboxIsAlreadyThere) {
                        s.insert(if (atEndOfString) 0 else i + 1, StringBuilder().append('\u25fb').append(" ").toString())
                        // At most one insert is made per call, since it shifts every later index
                        // the loop would still use.
                        break
                    }
                }

            }
        }
    }

    companion object {

        fun splitBulletItems(enteredText: String): List<String> {
            // omitEmptyStrings ensures every item is non-empty, so reading index 0 below cannot go
            // out of range.
            val splitItems = Splitter.on('\n').trimResults().omitEmptyStrings().splitToList(enteredText)
            val bulletItems = ArrayList<String>(splitItems.size)
            for (bulletText in splitItems) {
                var bulletString: String = bulletText
                if (bulletString[0] == '\u25fb') {
                    bulletString = if (bulletString.length > 1)
                        bulletString.substring(1)
                    else
                        ""
                }
                // Trim whitespace at both ends.
                var stringBeginsAt = 0
                var stringEndsAt = bulletString.length - 1
                var startChecked = false
                // First moves the start past characters up to space, then, once a visible
                // character is found, moves the end back. An item that is all whitespace ends up
                // empty and is skipped.
                while (stringBeginsAt <= stringEndsAt) {
                    val ch = bulletString[if (startChecked) stringEndsAt else stringBeginsAt]
                    val isWhitespace = ch <= ' '

                    if (!startChecked) {
                        if (!isWhitespace)
                            startChecked = true
                        else
                            stringBeginsAt++
                    }
                    else {
                        if (!isWhitespace)
                            break

                        stringEndsAt--
                    }
                }
                // Makes the end exclusive for subSequence: "  milk" gives begin 2 and end 5, then
                // end 6, yielding "milk".
                stringEndsAt++
                val stripped = bulletString.subSequence(stringBeginsAt, stringEndsAt).toString()
                if (stripped.isNotEmpty()) {
                    bulletItems.add(stripped)
                }
            }
            return bulletItems
        }
    }

}
