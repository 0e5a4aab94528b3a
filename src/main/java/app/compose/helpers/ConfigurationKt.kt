/*
 * Reports screen orientation from the current composition's Configuration; isLandscapePhone also
 * excludes devices that DeviceCheck reports as tablets.
 */
package app.compose.helpers

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import app.ui.DeviceCheck

@Composable
fun isLandscape(): Boolean = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

@Composable
fun isLandscapePhone(): Boolean = isLandscape() && !DeviceCheck.isTablet(LocalContext.current)
