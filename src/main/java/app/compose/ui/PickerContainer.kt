/*
 * Lays out a picker as a centred, full-width column: a title bar with optional start and end
 * actions, then a gap, then the caller's picker content.
 */
package app.compose.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.bottomsheet.BottomSheetTitleBar
import app.compose.helpers.doIf
import app.compose.helpers.isLandscape
import app.compose.helpers.isLandscapePhone

@Composable
fun PickerContainer(
	title: String,
	modifier: Modifier = Modifier,
	startContent: ActionItem? = null,
	endContent: ActionItem? = null,
	datePicker: @Composable () -> Unit
) {
	// Top padding is 12dp in landscape and 24dp otherwise. It is chained after the caller's
	// modifier.
	Column(
		modifier = modifier.fillMaxWidth().then(
			if (isLandscape()) Modifier.padding(top = 12.dp) else Modifier.padding(top = 24.dp)
		),
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		BottomSheetTitleBar(title, start = startContent, end = endContent)
		// The 16dp height is passed to doIf with the condition that this is not a landscape phone.
		Spacer(Modifier.doIf(!isLandscapePhone()) { height(16.dp) })
		datePicker()
	}
}
