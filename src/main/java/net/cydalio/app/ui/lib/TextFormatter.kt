/*
 * Builds header-plus-body text in two forms: a SpannableString for Android views and an
 * AnnotatedString for Compose. In both, the optional header comes first, then a blank line, then
 * the unstyled description. The header is styled bold at 1.3 times the normal size.
 */
package net.cydalio.app.ui.lib

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import androidx.annotation.StringRes
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.em

object TextFormatter {

    private fun buildDescription(header: String?, description: String): SpannableString {
        val offset = (header?.length ?: 0)
        val spannable = StringBuilder().apply {
            header?.let {
                append(it)
                append("\n\n")
            }
            append(description)
        }.let { SpannableString(it.toString()) }

        // offset spans only the header characters, not the two newlines. With header "Tip", bold
        // and size cover 0 to 3. With no header, offset is 0, so both spans are empty ranges at
        // the start.
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, offset, 0)
        spannable.setSpan(RelativeSizeSpan(1.3F), 0, offset, 0)
        return spannable
    }

    fun AnnotatedString.Builder.appendHeader(header: String) {
        withStyle(SpanStyle(fontSize = 1.3F.em, fontWeight = FontWeight.Bold)) {
            append(header)
        }
    }

    /**
     * Compose counterpart of buildDescription, with the header styled by appendHeader instead of
     * span offsets.
     */
    fun buildAnnotated(header: String?, description: String): AnnotatedString {
        val builder = AnnotatedString.Builder()
        header?.let {
            builder.appendHeader(it)
            builder.append("\n\n")
        }
        builder.append(description)
        return builder.toAnnotatedString()
    }

    @Suppress("SpellCheckingInspection")
    fun getDescription(context: Context, @StringRes headerRes: Int? = null, @StringRes descriptionRes: Int): SpannableString {
        val header = headerRes?.let { context.getString(it) }
        val description = context.getString(descriptionRes)

        return buildDescription(header, description)
    }

    /**
     * Wraps the resource string with no spans.
     */
    fun createSpannable(context: Context, @StringRes stringRes: Int): SpannableString {
        return SpannableString(context.getString(stringRes))
    }
}
