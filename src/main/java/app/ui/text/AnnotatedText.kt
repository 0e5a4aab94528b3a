/*
 * Renders a string resource as clickable text in which the first Android Annotation span is drawn
 * underlined in blue, and a tap inside that span calls the given callback. The span bounds are
 * read once from the SpannedString, added as a style to a Compose AnnotatedString, and reused by
 * the click handler to test the tapped character offset.
 */
package app.ui.text

import android.text.Annotation
import android.text.SpannedString
import androidx.annotation.StringRes
import app.ui.viewext.colorBlue3
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.em

@Composable
@Suppress("LongMethod")
fun SingleAnnotatedText(
    @StringRes textId: Int,
    onClickAnnotation: () -> Unit,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle(
        color = MaterialTheme.colors.secondary,
        textAlign = TextAlign.Center,
        lineHeight = 1.2.em
    ),
) {
    val context = LocalContext.current

    // Only the first annotation span of the string resource is styled and clickable
    val annotatedText = context.resources.getText(textId)
    // Both bounds stay at -1 when the text has no spans or no annotation, so no style is added and
    // no tap offset, which is never negative, can match.
    var annotationStart = -1
    var annotationEnd = -1

    if (annotatedText is SpannedString) {
        val annotations = annotatedText.getSpans(
            0,
            annotatedText.length,
            Annotation::class.java
        )
        annotations.firstOrNull()?.let { annotation ->
            annotationStart = annotatedText.getSpanStart(annotation)
            annotationEnd = annotatedText.getSpanEnd(annotation)
        }
    }
    val spannedAnnotation = with(AnnotatedString.Builder()) {
        append(annotatedText)
        // Styling is skipped for an empty or out-of-range span, for example start 4 and end 4.
        if (annotationEnd > annotationStart && annotationEnd <= annotatedText.length && annotationStart < annotatedText.length) {
            addStyle(
                style = SpanStyle(
                    color = Color(context.colorBlue3()),
                    textDecoration = TextDecoration.Underline
                ),
                start = annotationStart,
                end = annotationEnd
            )
        }
        toAnnotatedString()
    }

    ClickableText(
        text = spannedAnnotation,
        modifier = modifier,
        style = style,
        onClick = { offset ->
            if (annotationStart <= offset && offset <= annotationEnd) {
                // The range test includes the end offset, so a span from 5 to 10 fires for taps at
                // offsets 5 through 10.
                onClickAnnotation()
            }
        }
    )
}
