/*
 * Resolves the signed-in user's id when the activity is constructed; without one it stores 0 and
 * asks the app to restart. It shows a simple dialog for each ResourceAlertEvent that arrives on
 * the event bus while the activity is resumed. The alert's string resource and its showing flag
 * are saved with the instance state, and a showing alert is shown again on restore.
 */
package app.ui.activity

import android.os.Bundle
import androidx.annotation.StringRes
import app.dialog.SimpleDialogs
import app.events.ResourceAlertEvent
import app.prefs.BundleHelper
import com.squareup.otto.Subscribe
import net.cydalio.app.lib.UserDataSync

abstract class ResourceAlertActivity(layoutResId: Int) : BaseActivity(layoutResId) {

    /**
     * Zero means there is no alert message; a restored zero skips reshowing the dialog.
     */
    private var resourceAlertStringResId: Int = 0
    private var isShowingResourceAlert: Boolean = false
    @get:JvmName("getSignedInUserId")
    protected val userId: Long

    /**
     * Runs during construction, before onCreate. The user is read before ensureSignedIn is called.
     * userId is that user's id only when ensureSignedIn returns true and the user was non-null.
     */
    init {

        val user = getSessionUserStore().getUser()

        if (UserDataSync.ensureSignedIn(getSessionUserStore(), getDaosProvider().userDao, getDaosProvider().deviceUserDao) && user != null) {
            this.userId = user.id
        } else {
            this.userId = 0L
            reportMissingUser()
        }

        // Registered on the event bus at the first onResume, through BaseActivity's listener set.
        addListeners(ResourceAlertEventListener())
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        val bundleHelper = BundleHelper

        this.resourceAlertStringResId = bundleHelper.getInt(savedInstanceState, RESOURCE_ALERT_STRING_RES_ID_KEY)
        this.isShowingResourceAlert = bundleHelper.getBoolean(savedInstanceState, SHOWING_ALERT_KEY)

        // The alert is shown again only when it was showing at save time and has a non-zero
        // message resource.
        if (isShowingResourceAlert && resourceAlertStringResId != 0) {
            showResourceAlert(resourceAlertStringResId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val bundleHelper = BundleHelper

        bundleHelper.putInt(outState, RESOURCE_ALERT_STRING_RES_ID_KEY, resourceAlertStringResId)
        bundleHelper.putBoolean(outState, SHOWING_ALERT_KEY, isShowingResourceAlert)
    }

    private fun reportMissingUser() {
        getAppRestarter().onRestartRequested("Couldn't find a logged in user!")
    }

    private fun showResourceAlert(@StringRes message: Int) {
        // The flag is set before the dialog is shown and cleared by the dialog's callback.
        isShowingResourceAlert = true
        showDialog(SimpleDialogs.createSimpleDialog(this, null, null, null, getString(message)) { isShowingResourceAlert = false })
    }

    private inner class ResourceAlertEventListener {

        @Subscribe
        fun onEvent(event: ResourceAlertEvent) {
            showResourceAlert(event.resourceStringResId)
        }
    }

    companion object {

        /**
         * The keys are prefixed with the class name so they do not collide with other entries in
         * the same Bundle.
         */
        private val SHOWING_ALERT_KEY = ResourceAlertActivity::class.java.name + ".currently_showing_resource_alert_dialog_key"
        private val RESOURCE_ALERT_STRING_RES_ID_KEY = ResourceAlertActivity::class.java.name + ".resource_alert_string_res_id_key"
    }
}
