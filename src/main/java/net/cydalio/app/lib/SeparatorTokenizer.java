/*
 * Tokenizer for MultiAutoCompleteTextView that splits text on one separator character, so a
 * completion replaces only the entry under the cursor. findTokenStart and findTokenEnd bound that
 * entry. terminateToken appends the separator and a space after a chosen entry unless the text
 * already ends with the separator.
 */
package net.cydalio.app.lib;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

public class SeparatorTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    private final char space = ' ';
    private final char separator;
    private final String separatorSuffix;

    public SeparatorTokenizer(char separator) {
        this.separator = separator;
        // A space separator gets no extra space; any other separator is followed by one space,
        // e.g. ',' gives ", ".
        if (separator == ' ') {
            this.separatorSuffix = String.valueOf(separator);
        } else {
            this.separatorSuffix = String.valueOf(separator) + String.valueOf(space);
        }
    }

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        // Walks back to just past the previous separator, then skips leading spaces. For "a, bc"
        // with cursor 5 the walk stops at 2 and the result is 3.
        while (i > 0 && text.charAt(i-1) != separator) {
            i--;
        }
        while (i < cursor && text.charAt(i) == space) {
            i++;
        }
        return i;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int index = cursor;
        int i = text.length();

        // Stops at the next separator after the cursor, or at the text length if there is none.
        while (index < i) {
            if (text.charAt(index) == separator) {
                return index;
            } else {
                ++index;
            }
        }

        return i;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();

        // Trailing spaces are skipped first, so "a, " counts as already terminated and comes back
        // unchanged.
        while (i > 0 && text.charAt(i - 1) == space) {
            --i;
        }

        if (i > 0 && text.charAt(i-1) == separator) { // already terminated
            return text;
        } else {
            if (text instanceof Spanned) {
                // Copies the original spans onto the longer string at the same offsets, so styling
                // survives the added suffix.
                SpannableString sp = new SpannableString(text + this.separatorSuffix);
                TextUtils.copySpansFrom((Spanned)text, 0, text.length(), Object.class, sp, 0);
                return sp;
            } else {
                return text + this.separatorSuffix;
            }
        }
    }
}
