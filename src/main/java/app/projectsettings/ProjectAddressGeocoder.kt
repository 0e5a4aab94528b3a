/*
 * Turns a project's address into a ConnectionState for the settings screen. The result is
 * Unavailable when short-circuited, when there is no address, on any error, or when nothing
 * matches. It is Offline when there is no data network, and otherwise Online with the first
 * match's coordinates. The function suspends until a single resume arrives, from a Geocoder
 * callback on API 33 and up or from the blocking lookup on older versions.
 */
package app.projectsettings

import android.content.Context
import android.location.Address
import android.location.Geocoder
import app.ui.FeatureFlags
import net.cydalio.app.ui.models.ProjectSettingViewModel
import net.cydalio.logger.Lumber
import net.cydalio.models.LatLng
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun geocodeAddress(
        isDataNetworkConnected: Boolean,
        context: Context,
        forceShortCircuit: Boolean,
        projectAddress: String?
): ProjectSettingViewModel.ConnectionState = suspendCoroutine { continuation ->
    if (forceShortCircuit || projectAddress == null) {
        continuation.resume(ProjectSettingViewModel.ConnectionState.Unavailable)
    } else if (!isDataNetworkConnected) {
        continuation.resume(ProjectSettingViewModel.ConnectionState.Offline)
    } else {
        val geocoder = Geocoder(context)
        // From API 33 the lookup is asynchronous, and the coroutine stays suspended until one of
        // the listener methods resumes it.
        if (FeatureFlags.isAtLeastApi33) {
            val listener = object : Geocoder.GeocodeListener {
                override fun onError(errorMessage: String?) {
                    Lumber.logMessage(errorMessage ?: "ProjectSettingsAddressGeocoder -> onError")
                    continuation.resume(ProjectSettingViewModel.ConnectionState.Unavailable)
                }

                override fun onGeocode(addresses: MutableList<Address>) {
                    if (addresses.size > 0) {
                        val location = addresses.first()
                        continuation.resume(ProjectSettingViewModel.ConnectionState.Online(LatLng(location.latitude, location.longitude)))
                    } else {
                        continuation.resume(ProjectSettingViewModel.ConnectionState.Unavailable)
                    }
                }
            }
            geocoder.getFromLocationName(projectAddress, 1, listener)
        } else {
            // An empty result list makes first() throw, and a failed lookup throws too.
            // runCatching catches both, logs them and falls back to Unavailable, the same result a
            // null list gives.
            val result = runCatching {
                @Suppress("DEPRECATION")
                geocoder.getFromLocationName(projectAddress, 1)?.first()?.run {
                    ProjectSettingViewModel.ConnectionState.Online(LatLng(this.latitude, this.longitude))
                } ?: ProjectSettingViewModel.ConnectionState.Unavailable
            }
            result.onFailure { Lumber.logThrowable(it) }
            continuation.resume(result.getOrDefault(ProjectSettingViewModel.ConnectionState.Unavailable))
        }
    }
}
