package app.ui.text

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

/**
 * Shows a label that is cut to maxLines with an ellipsis, followed by an error-coloured asterisk
 * when required is true.
 */
@Composable
fun RequirableLabel(
    text: String,
    required: Boolean,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    color: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    maxLines: Int = 1,
) {
    ConstraintLayout(modifier = modifier) {
        val (stringRef, requiredMarkRef) = createRefs()
        // Packed with bias 0 keeps the label and the mark together at the start edge instead of
        // spreading them across the available width. The mark is chained only when it is shown.
        if (required) createHorizontalChain(stringRef, requiredMarkRef, chainStyle = ChainStyle.Packed(0f))
        Text(
            modifier = Modifier
                .testTag("RequirableLabel.ConstraintLayout.Text")
                .constrainAs(ref = stringRef) {
                    // Wraps the text but lets it shrink so the required mark stays beside it
                    width = Dimension.preferredWrapContent
                    if (!required) linkTo(start = parent.start, end = parent.end, bias = 0f)
                },
            text = text,
            color = color,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = style,
        )
        // When not required, the label alone is linked to the start.
        if (required) {
            // The empty constrain block is enough here, because the chain already places the mark
            // after the text.
            Text(
                modifier = Modifier
                    .constrainAs(
                        ref = requiredMarkRef,
                        constrainBlock = {}
                    )
                    .padding(start = 2.dp),
                text = "*",
                color = MaterialTheme.colorScheme.error,
                style = style
            )
        }
    }
}
