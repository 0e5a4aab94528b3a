/*
 * Defines top bar corner shapes that round only the top two corners.
 */
package app.compose.ui

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object TopBarShapes {
    /**
     * Arguments run topStart, topEnd, bottomEnd, bottomStart, so the bottom edges stay square.
     */
    val topShape: CornerBasedShape = RoundedCornerShape(28.dp, 28.dp, 0.dp, 0.dp)
    val bottomShape: CornerBasedShape = RoundedCornerShape(4.dp, 4.dp, 0.dp, 0.dp)
}
