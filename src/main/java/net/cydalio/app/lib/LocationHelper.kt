/*
 * Obtains the device location through the fused location provider. It starts with one-second
 * updates until a first fix arrives, then re-registers at a slower, battery-saving rate. start
 * marks the helper active and runs a location settings check. A successful check begins updates,
 * while a resolvable failure is passed to the ResolutionCallback for the activity to show. The
 * activity, the callback and the helper inside the settings listener are held through weak
 * references. stop removes updates and clears the active flag, so late settings results do
 * nothing.
 */
package net.cydalio.app.lib

import android.annotation.SuppressLint
import android.app.Activity
import android.location.Location

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

import java.lang.ref.WeakReference

import net.cydalio.app.lib.utils.PermissionUtils
import net.cydalio.logger.Lumber

class LocationHelper(private val activityRef: WeakReference<Activity>, private val callbackRef: WeakReference<ResolutionCallback>) :
        LocationCallback() {
    private var locationClient = activityRef.get()?.let { LocationServices.getFusedLocationProviderClient(it) }
    /**
     * Stays false after the first fix, even across stop and start, so a restart uses the slow
     * interval.
     */
    private var awaitingFirstFix = true
    private var lastLocation: Location? = null
    private var isActive = false

    private class SettingsSuccessListener(private val request: LocationRequest, private val monitorRef: WeakReference<LocationHelper>) :
            OnSuccessListener<LocationSettingsResponse> {
        override fun onSuccess(response: LocationSettingsResponse?) {
            monitorRef.get()?.startUpdates(request)
        }
    }

    private class ResolutionFailureListener(private val callbackRef: WeakReference<ResolutionCallback>) : OnFailureListener {
        override fun onFailure(e: Exception) {
            // Failures with status code 17 are dropped without logging or a callback.
            if (e is ApiException && e.statusCode == 17) return
            if (e is ResolvableApiException) callbackRef.get()?.showResolution(e)
            else Lumber.logIt(e)
        }
    }

    private fun checkSettings() {
        val activity = activityRef.get() ?: return
        val hasLocationPermission = PermissionUtils.hasPermission(activity,
                PermissionUtils.AppPermissions.ACCESS_FINE_LOCATION)
        // Without permission, or after stop, nothing is requested and no resolution is offered.
        if (!isActive || !hasLocationPermission) return
        val request = LocationRequest.create()
        request.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        when {
            awaitingFirstFix -> {//getting location, fastest speed
                request.interval = 1000
                request.maxWaitTime = 1000
            }
            else -> {//location found, save battery
                request.interval = 10000
                request.maxWaitTime = 20000
            }
        }
        val builder = LocationSettingsRequest.Builder().addLocationRequest(request)
        LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build())
                .addOnFailureListener(ResolutionFailureListener(callbackRef))
                .addOnSuccessListener(SettingsSuccessListener(request, WeakReference(this)))
    }

    fun start() {
        isActive = true
        checkSettings()
    }

    @SuppressLint("MissingPermission")
    private fun startUpdates(request: LocationRequest) {
        // The settings check is asynchronous, so stop may have run before it succeeded.
        if (!isActive) return
        locationClient?.requestLocationUpdates(request, this, null)
    }

    override fun onLocationResult(locationResult: LocationResult) {
        lastLocation = locationResult?.lastLocation
        if (awaitingFirstFix) {
            awaitingFirstFix = false
            // Removing the fast request and checking settings again registers the slow one, with a
            // 10 s interval batched up to 20 s.
            locationClient?.removeLocationUpdates(this)
            checkSettings()
        }
    }

    fun stop() {
        locationClient?.removeLocationUpdates(this)
        isActive = false
    }

    /**
     * Null until the first result arrives, and keeps the last value after stop.
     */
    fun getLastLocation(): Location? {
        return lastLocation
    }

    interface ResolutionCallback {
        fun showResolution(exception: ResolvableApiException)
    }
}
