package net.cydalio.app.features.user.project.forms.form.detail.view.composables

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.seanproctor.datatable.DataTableScrollState

/**
 * Draws a horizontal scrollbar on the bottom of a composable that uses the data-table library.
 *
 * @param horizontalScrollState The [DataTableScrollState] of the [com.seanproctor.datatable.DataTable].
 * @param thickness The thickness (height) of the scrollbar.
 * @param showTrack Whether to show the track or not.
 * @param trackColor The color of the track.
 * @param thumbColor The color of the scroll thumb.
 * @param cornerRadius The corner radius of the scrollbar's parts. Default is 14.0f.
 * @param bottomPadding The padding between the scrollbar and the bottom of the container. Default is 10 density-independent pixels (dp).
 */
fun Modifier.horizontalScrollbar(
    horizontalScrollState: DataTableScrollState,
    thickness: Dp = 7.dp,
    showTrack: Boolean = false,
    trackColor: Color = Color.Gray,
    thumbColor: Color = Color(0x80000000),
    cornerRadius: Float = 14.0f,
    bottomPadding: Dp = 10.dp
): Modifier =
    drawWithContent {
        // Content is drawn first so the scrollbar paints on top of it.
        drawContent()

        val viewportSize = horizontalScrollState.viewportSize
        val totalSize = horizontalScrollState.totalSize
        val offset = horizontalScrollState.offset

        // The thumb's share of the viewport equals the viewport's share of the content. For
        // example, viewport 300 and total 900 give a thumb of 100 px.
        val scaleFactor = viewportSize
        val thumbSize = viewportSize / totalSize * scaleFactor
        // Offset is mapped the same way, so offset 600 of 900 puts the thumb at x = 200.
        val position = offset / totalSize * scaleFactor

        // Nothing is drawn when the content fits, which also skips the zero-width case.
        if (totalSize > viewportSize) {
            if (showTrack) {
                // The track spans the whole viewport width and sits bottomPadding above the bottom
                // edge, same as the thumb.
                drawRoundRect(
                    color = trackColor,
                    topLeft = Offset(0f, size.height - bottomPadding.toPx()),
                    size = Size(viewportSize, thickness.toPx()),
                    cornerRadius = CornerRadius(cornerRadius)
                )
            }

            drawRoundRect(
                color = thumbColor,
                topLeft = Offset(position, size.height - bottomPadding.toPx()),
                size = Size(thumbSize, thickness.toPx()),
                cornerRadius = CornerRadius(cornerRadius)
            )
        }
    }
