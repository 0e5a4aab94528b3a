package app.selranex

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.TextUnit

/** What the notification badge on the projects app bar draws: its colour (ARGB), text size and count. */
@Immutable
data class NotificationBadge(val backgroundColor: Int, val textSize: TextUnit, val count: Long)
