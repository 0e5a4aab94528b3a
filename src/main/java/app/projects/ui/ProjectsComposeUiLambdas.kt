/*
 * Shared Compose content for the projects screen: the overflow menu icon, the empty-state content
 * and four overflow menu items. Each menu item pairs a localized label with a Google Material icon
 * wrapped by toIIconWrapper.
 */
package app.projects.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import app.compose.helpers.stringResource
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import net.cydalio.app.R

object ProjectsComposeUiLambdas {
  /**
   * The icon is tinted with onSecondary and has a localized content description for accessibility.
   */
  val menuIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.MoreVert,
        contentDescription = stringResource(R.string.fw_cd_menu),
        tint = MaterialTheme.colors.onSecondary
    )
  }

  /**
   * The content slot always shows the empty state.
   */
  val contentLambda: @Composable () -> Unit = {
    ProjectsEmptyState()
  }

  /**
   * The data, support, refresh and sign-out items differ only in their label resource and icon.
   */
  val dataItemLambda: @Composable RowScope.() -> Unit = {
    ProjectsOverflowMenuItem(
        stringResource(R.string.fw_data),
        GoogleMaterial.Icon.gmd_data_usage.toIIconWrapper()
    )
  }

  val supportItemLambda: @Composable RowScope.() -> Unit = {
    ProjectsOverflowMenuItem(
        stringResource(R.string.fw_support),
        GoogleMaterial.Icon.gmd_help_outline.toIIconWrapper()
    )
  }

  val refreshItemLambda: @Composable RowScope.() -> Unit = {
    ProjectsOverflowMenuItem(
        stringResource(R.string.fw_refresh),
        GoogleMaterial.Icon.gmd_refresh.toIIconWrapper()
    )
  }

  val signOutItemLambda: @Composable RowScope.() -> Unit = {
    ProjectsOverflowMenuItem(
        stringResource(R.string.fw_sign_out),
        GoogleMaterial.Icon.gmd_exit_to_app.toIIconWrapper()
    )
  }
}
