/*
 * Adds combined click handling only when some callback exists.
 */
package app.ui.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.ui.Modifier

/**
 * If both callbacks are null, the receiver is returned unchanged and no click semantics are added;
 * a single null callback becomes a no-op.
 */
@OptIn(ExperimentalFoundationApi::class)
fun Modifier.combinedClickableOrNull(
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null
): Modifier =
    if (onClick == null && onLongClick == null) this
    else combinedClickable(
        onLongClick = { onLongClick?.invoke() },
        onClick = { onClick?.invoke() }
    )
