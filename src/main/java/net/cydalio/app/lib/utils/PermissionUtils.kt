/*
 * Wraps the app's runtime permissions in one enum and offers checks and requests over it. Checks
 * go through ContextCompat for a single permission or a set. areAllGranted reads a
 * permission-result callback. Requests go through a Conductor Controller or through ActivityCompat
 * for an Activity, and the request code passed in comes back with the result.
 */
package net.cydalio.app.lib.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bluelinelabs.conductor.Controller

object PermissionUtils {

    /**
     * Silences the lint warning about permission constants from newer API levels being inlined,
     * such as POST_NOTIFICATIONS.
     */
    @SuppressLint("InlinedApi")
    enum class AppPermissions(val permissionString: String) {
        ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
        CAMERA(Manifest.permission.CAMERA),
        READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
        RECORD_AUDIO(Manifest.permission.RECORD_AUDIO),
        WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
        CONTACTS(Manifest.permission.READ_CONTACTS),
        NOTIFICATIONS(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Returns one manifest-string-to-granted pair per enum entry, in declaration order.
     */
    fun getAllPermissionStates(context: Context) =
        AppPermissions.values().map { permission ->
            permission.permissionString to hasPermission(context, permission)
        }

    fun hasNotificationPermission(context: Context) = hasPermission(context, AppPermissions.NOTIFICATIONS)


    fun hasPermission(context: Context, permission: AppPermissions) : Boolean =
        ContextCompat.checkSelfPermission(context, permission.permissionString) == PackageManager.PERMISSION_GRANTED


    /**
     * An empty array returns true, since all holds for no elements.
     */
    fun hasAllPermissions(context: Context, permissions: Array<AppPermissions>): Boolean =
        permissions.all { permission ->
            hasPermission(context, permission)
        }

    /**
     * Only the write permission is checked, not READ_EXTERNAL_STORAGE.
     */
    fun hasStoragePermission(context: Context) : Boolean =
        hasPermission(context, AppPermissions.WRITE_EXTERNAL_STORAGE)


    /**
     * Each required permission is found by position in allPermissions and its result read from
     * grantResults at that index. A permission missing from the request gives index -1, so
     * getOrNull returns null and it counts as not granted. Example: allPermissions [CAMERA,
     * RECORD_AUDIO] with grantResults [GRANTED, DENIED] returns true for subset [CAMERA] and false
     * for [RECORD_AUDIO].
     */
    fun areAllGranted(allPermissions: Array<String>, grantResults: IntArray, permissionSubset: Array<AppPermissions>): Boolean {
        val requiredArray = permissionSubset.map { it.permissionString }

        return requiredArray.isEmpty() || requiredArray.all { permission ->
            grantResults.getOrNull(allPermissions.indexOf(permission)) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * The result goes to the controller's own permission-result callback with this request code.
     */
    fun requestPermission(controller: Controller, permission: AppPermissions, permissionRequestCode: Int) {
        controller.requestPermissions(arrayOf(permission.permissionString), permissionRequestCode)
    }
    fun requestPermissions(activity: Activity, permissions: Array<AppPermissions>, permissionsRequestCode: Int) {
        ActivityCompat.requestPermissions(
            activity,
            permissions.map { it.permissionString }.toTypedArray(),
            permissionsRequestCode
        )
    }
}
