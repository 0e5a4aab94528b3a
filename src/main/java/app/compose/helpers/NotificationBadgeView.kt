package app.compose.helpers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.selranex.NotificationBadge

/** Draws the badge's count on its background colour; nothing while the count is 0. */
@Composable
fun NotificationBadgeView(badge: NotificationBadge) {
    if (badge.count > 0) {
        Text(
            text = badge.count.toString(),
            fontSize = badge.textSize,
            modifier = Modifier.background(Color(badge.backgroundColor), CircleShape).padding(horizontal = 4.dp)
        )
    }
}
