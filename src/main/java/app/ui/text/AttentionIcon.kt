package app.ui.text

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.theme.LocalFwColors

/** The warning mark beside a field whose value needs the user's attention. */
@Composable
fun AttentionIcon(modifier: Modifier = Modifier) {
    Icon(
        imageVector = Icons.Filled.Warning,
        contentDescription = null,
        tint = LocalFwColors.current.warning,
        modifier = modifier.size(20.dp)
    )
}
