/*
 * Builds a Material 3 top app bar whose title slot stacks a one-line title over an optional,
 * dimmer subtitle. The public function passes the navigation icon, actions and modifier through
 * unchanged and overrides only the container colour.
 */
package app.compose.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow

@Composable
private fun Title(title: String, alignment: Alignment.Horizontal, subtitle: String?) {
	Column(horizontalAlignment = alignment) {
		Text(
			text = title,
			maxLines = 1,
			overflow = TextOverflow.Ellipsis
		)
		// A null or empty subtitle adds no second line. A shown subtitle uses onSurface at 60%
		// alpha in titleMedium and is cut to one ellipsized line.
		if (!subtitle.isNullOrEmpty()) {
			Text(
				text = subtitle,
				color = MaterialTheme.colorScheme.onSurface.copy(0.6f),
				overflow = TextOverflow.Ellipsis,
				maxLines = 1,
				style = MaterialTheme.typography.titleMedium
			)
		}
	}
}

/**
 * alignment only lines the two text lines up against each other inside their column.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun M3TopAppBarUi(
	title: String,
	navigationIcon: @Composable () -> Unit,
	modifier: Modifier = Modifier,
	subtitle: String? = null,
	alignment: Alignment.Horizontal = Alignment.Start,
	containerColor: Color = MaterialTheme.colorScheme.surface,
	actions: @Composable (RowScope.() -> Unit) = { }
) {
	// The default top bar colours are copied with only the container replaced, so the other
	// colours keep their defaults.
	TopAppBar(
		title = {
			Title(title, alignment, subtitle)
		},
		colors = TopAppBarDefaults.topAppBarColors().copy(
			containerColor = containerColor	
		),
		modifier = modifier,
		navigationIcon = navigationIcon,
		actions = actions,
		scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
	)
}
