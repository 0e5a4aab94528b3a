/*
 * Draws a full-size translucent overlay with a circular progress indicator in the middle and an
 * optional text label below it. The caller's modifier is passed to a Surface that paints the
 * container color, and a Column inside it centers the content on both axes. Every color, size and
 * the stroke cap can be overridden. The defaults come from private file-level values and from the
 * theme's titleSmall style.
 */
package app.compose.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Color(0) is fully transparent black as an ARGB int, and copying it with alpha 0.5 gives
 * half-transparent black, so the content behind the overlay stays dimly visible.
 */
private val DefaultContainerColor = Color(0).copy(alpha = 0.5f)
private val DefaultProgressColor = Color(0xFF0D5BFF)
private val DefaultProgressTrackColor = Color(0xFFAFC3EC)
private val DefaultLabelTextColor = Color.White.copy(alpha = 0.6f)

/**
 * 加载动画
 * @param label 提示文字
 * @param modifier 控件样式
 * @param containerColor 容器颜色
 * @param progressColor 加载动画颜色
 * @param progressTrackColor 加载动画背景颜色
 * @param strokeCap 加载动画样式
 * @param strokeWidth 加载动画线条粗
 * @param indicatorSize 加载动画尺寸
 * @param labelTextColor 文字颜色
 * @param labelStyle 文字样式
 */
@Composable
fun M3LoadingOverlay(
    modifier: Modifier = Modifier,
    containerColor: Color = DefaultContainerColor,
    progressColor: Color = DefaultProgressColor,
    progressTrackColor: Color = DefaultProgressTrackColor,
    indicatorSize: Dp = 30.dp,
    strokeWidth: Dp = 4.dp,
    strokeCap: StrokeCap = StrokeCap.Square,
    label: String = "",
    labelTextColor: Color = DefaultLabelTextColor,
    labelStyle: TextStyle = MaterialTheme.typography.titleSmall
) {
    // fillMaxSize is chained after the caller's modifier, so any size limits the caller sets still
    // bound the overlay.
    Surface(
        color = containerColor,
        modifier = modifier.fillMaxSize()
    ) {
        // The Column fills the surface so that Center arrangement puts the indicator and label in
        // the middle of the overlay.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.fillMaxSize()
        ) {
            CircularProgressIndicator(
                color = progressColor,
                trackColor = progressTrackColor,
                strokeCap = strokeCap,
                strokeWidth = strokeWidth,
                modifier = Modifier.size(indicatorSize)
            )
            // When the label is empty, both the spacer and the text are skipped, leaving the
            // indicator alone at the center.
            if (label.isNotEmpty()) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(text = label, style = labelStyle, color = labelTextColor)
            }
        }
    }
}
