/*
 * Shared composable button labels for the onboarding screen, each a single line of 18sp uppercase
 * text cut off with an ellipsis. They are held as object properties, so each lambda is created
 * once and reused.
 */
package app.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.compose.helpers.stringResource
import net.cydalio.app.R

object PlanOnboardingSingletons {

	/**
	 * White text, unlike the theme-primary sample plans label.
	 */
	val uploadPlansLabel: @Composable() (RowScope.() -> Unit) = {
		Text(
			text = stringResource(R.string.fw_upload_plans).uppercase(),
			color = Color.White,
			fontSize = 18.sp,
			overflow = TextOverflow.Ellipsis,
			maxLines = 1
		)
	}

	/**
	 * The colour comes from the current MaterialTheme primary colour, read at composition time.
	 */
	val addSamplePlansLabel: @Composable() (RowScope.() -> Unit) = {
		Text(
			text = stringResource(R.string.fw_add_sample_plans).uppercase(),
			color = MaterialTheme.colors.primary,
			fontSize = 18.sp,
			overflow = TextOverflow.Ellipsis,
			maxLines = 1
		)
	}

}
