/*
 * Shows the two cache disk locations, lets the user switch the cache between them, and can keep
 * the user on this screen while the cache is unavailable. createView inflates the layout, wires
 * the toolbar and swipe-to-refresh, and then calls refreshCacheViews, which reads the state of
 * each location from cacheManager and binds one CacheView per location. Tapping a usable location
 * that is not in use opens a confirm dialog. On confirm, SwitchLocationListener calls
 * switchCacheLocation, which redraws the views and resets the sync timestamps off the main thread.
 * When that reset succeeds, a SyncRetry event is posted. LockState is shared between
 * refreshCacheViews, which updates it, and handleBack, which reads it.
 */
package net.cydalio.app.ui.controllers.unauthenticated

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.base.BaseController
import com.google.android.material.R as MaterialR
import com.google.android.material.snackbar.Snackbar
import app.dialog.ConfirmDialogs
import app.dialog.SimpleDialogs
import app.events.EventBus
import app.events.messages.SyncRetry
import app.navigation.OverflowMenu
import net.cydalio.app.R
import net.cydalio.app.cache.LocatedCache
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.db.Database
import net.cydalio.db.daos.DaosProvider
import net.cydalio.logger.Lumber
import net.cydalio.themes.R as ThemesR
import net.cydalio.widgets.views.CacheView
import app.prefs.BundleHelper
import rx.Single
import rx.SingleSubscriber
import app.rx.LogOnErrorSingleSubscriber
import app.rx.SubscriptionUtils
import app.cache.impl.StorageStats
import app.ui.viewext.ColorUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils

class CachePreferencesController(args: Bundle) :
    BaseController<CachePreferencesController.CachePreferencesListener>(CachePreferencesListener::class, args) {
    /**
     * The lock flag comes from the constructor Bundle written by newInstance and defaults to
     * false, so a controller built without it never blocks back navigation.
     */
    private val lockState = LockState(BundleHelper.getBoolean(args, LOCK_KEY_ARG, false))

    /**
     * This is read from appComponent on each access rather than cached, so every refresh sees the
     * cache manager's current location and availability.
     */
    private val cacheManager: LocatedCache
        get() = appComponent.cacheManager

    override val screenName: String
        get() = "CachePreferencesController"

    /**
     * Order matters here: the views are bound last, after the toolbar and refresh listener exist,
     * and the first refreshCacheViews call sets lockState.allowExit before any back press can
     * reach handleBack.
     */
    public override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val parent = inflater.inflate(R.layout.fw_cache_prefs, container, false) as ViewGroup
        setupToolbar(parent)
        setupSwipeRefresh(parent)
        refreshCacheViews(parent)
        return parent
    }

    /**
     * If the lock flag is on and the last refresh found the cache unavailable, the back press is
     * consumed and a snackbar explains why, so the user stays here.
     */
    override fun handleBack(): Boolean {
        if (lockState.canExit()) {
            return super.handleBack()
        } else {
            // With no view there is nothing to anchor the snackbar to, so the back press is left
            // unhandled.
            val parentView = view ?: return false
            val snackbar = Snackbar.make(parentView, R.string.fw_resolve_some_or_all_disks_are_inaccessible, Snackbar.LENGTH_LONG)
            val snackbarWrapper = snackbar.view
            val snackbarText = ViewUtils.findView(snackbarWrapper, MaterialR.id.snackbar_text) as TextView?
            if (snackbarText != null) {
                // The explanation can be long, so the snackbar's text view is allowed unlimited
                // lines; if that view id cannot be found, the default line limit applies.
                snackbarText.maxLines = Integer.MAX_VALUE
            }
            snackbar.show()
            return true
        }
    }

    private fun refreshCacheViews(parent: ViewGroup) {
        // allowExit is recomputed on every refresh, including the initial bind, swipe-to-refresh
        // and switchCacheLocation, so leaving the screen only becomes possible once cacheManager
        // reports it is available.
        lockState.allowExit = cacheManager.isAvailable

        val primaryInUseOrAccessible = updateCacheViewFor(parent, TwoLevelCache.Location.PRIMARY, R.string.fw_disk_1, R.id.cache_view_primary)
        val secondaryInUseOrAccessible = updateCacheViewFor(parent, TwoLevelCache.Location.SECONDARY, R.string.fw_disk_2, R.id.cache_view_secondary)

        // The error text appears only when both calls returned false, meaning neither location is
        // in use and neither could be measured.
        updateErrorMessage(parent, primaryInUseOrAccessible, secondaryInUseOrAccessible)
    }

    private fun bindUsableCacheView(
            parent: ViewGroup,
            cacheView: CacheView,
            locationIsInUse: Boolean,
            locationName: String,
            totalSpaceInGB: Float,
            freeSpaceInGB: Float,
            locationToSwitchTo: TwoLevelCache.Location) {
        ViewUtils.setVisibilityFlag(cacheView, true)

        // The location in use gets the accent border and an informational tap. Any other usable
        // location gets the icon colour, and tapping it offers to move the cache there.
        val borderColor = if (locationIsInUse) {
            cacheView.setOnClickListener { v -> showDiskInUseDialog(locationName, v) }
            ColorUtils.getColor(cacheView.context, ThemesR.color.fw_accent_color)
        } else {
            cacheView.setOnClickListener { v -> showSwitchLocationDialog(parent, locationToSwitchTo, v) }
            ThemeColors.primaryIconColor(cacheView.context)
        }

        cacheView.bind(locationName, borderColor, totalSpaceInGB, freeSpaceInGB)
    }

    private fun showDiskInUseDialog(locationName: String, v: View) {
        // The context falls back to the application context when the controller is not attached to
        // an activity.
        attachDialog(SimpleDialogs.createSimpleDialog(
                activity ?: resourceProvider.appContext,
                content = getFormattedString(R.string.fw_disk_being_used_for_cache, locationName)))
    }

    private fun showSwitchLocationDialog(parent: ViewGroup, locationToSwitchTo: TwoLevelCache.Location, v: View) {
        attachDialog(ConfirmDialogs.showConfirmDialog(
                activity ?: resourceProvider.appContext,
                getString(R.string.fw_sure_want_to_switch_cache_location),
                callback = SwitchLocationListener(this, parent, locationToSwitchTo)))
    }

    private fun setupToolbar(parent: ViewGroup) {
        val toolbar = ViewUtils.requireView(parent, R.id.fw_app_toolbar) as Toolbar
        toolbar.setTitle(R.string.fw_cache_preferences)
        // If no listener or host is attached, the toolbar is left without host setup.
        callbackTarget?.host?.setupToolbar(toolbar)
        val overflowMenu = OverflowMenu(activity ?: resourceProvider.appContext, appComponent,
                object : OverflowMenu.OverflowCallback {
                    override fun onSupportRequested() {
                        callbackTarget?.onCacheChanged()
                    }
                })
        overflowMenu.addSupportItem()
        overflowMenu.addOverflowMenuItem(toolbar.menu)
    }

    /**
     * Returns true when the location is in use or could be measured. Example: if the secondary
     * location is not in use and getDiskStatus fails for it, the view is hidden and the call
     * returns false.
     */
    private fun updateCacheViewFor(parent: ViewGroup,
                                   location: TwoLevelCache.Location,
                                   locationNameResId: Int,
                                   cacheViewIdRes: Int): Boolean {
        val cacheView = parent.findViewById<View>(cacheViewIdRes) as CacheView
        val locationName = getString(locationNameResId)
        // Identity comparison on the Location value tells whether this view shows the location the
        // cache currently uses.
        val locationIsInUse = cacheManager.location === location
        val diskStatus = try {
            getDiskStatus(location, cacheManager)
        } catch (e: IllegalArgumentException) {
            Lumber.logger.d(e)
            DiskStatus(false, -1.0f, -1.0f)
        }

        if (!diskStatus.isAccessible) {
            bindInaccessibleCacheView(
                    cacheView, location === TwoLevelCache.Location.PRIMARY, locationIsInUse, locationName,
                    diskStatus.totalSpaceInGB, diskStatus.freeSpaceInGB)
        } else {
            bindUsableCacheView(parent, cacheView, locationIsInUse, locationName,
                    diskStatus.totalSpaceInGB, diskStatus.freeSpaceInGB, location)
        }

        return locationIsInUse || diskStatus.isAccessible
    }

    /**
     * Handles three cases. An in-use location stays visible with the caution colour. A non-primary
     * location that is not in use is hidden. The primary location is always shown, with the
     * caution colour and a dialog saying it should be accessible.
     */
    private fun bindInaccessibleCacheView(
            cacheView: CacheView,
            isPrimaryDisk: Boolean,
            locationIsInUse: Boolean,
            locationName: String,
            totalSpaceInGB: Float,
            freeSpaceInGB: Float) {
        val context = cacheView.context

        // conditions that must be satisfied to show this disk view: in use or primary disk
        if (locationIsInUse) {
            ViewUtils.setVisibilityFlag(cacheView, true)
            val cautionColor = ColorUtils.getColor(context, ThemesR.color.fw_caution_color)
            cacheView.bind(locationName, cautionColor, totalSpaceInGB, freeSpaceInGB)
            cacheView.setOnClickListener { v -> showInaccessibleDialog(locationName, v) }
        } else if (!isPrimaryDisk) {
            ViewUtils.changeVisibility(cacheView, false, true)
        } else {
            ViewUtils.setVisibilityFlag(cacheView, true)
            val cautionColor = ColorUtils.getColor(context, ThemesR.color.fw_caution_color)
            cacheView.bind(locationName, cautionColor, totalSpaceInGB, freeSpaceInGB)
            cacheView.setOnClickListener { v -> showPrimaryDiskDialog(v) }
        }
    }

    private fun showInaccessibleDialog(locationName: String, v: View) {
        val message = getFormattedString(R.string.fw_disk_set_to_use_as_cache_is_inaccessible, locationName)
        attachDialog(SimpleDialogs.createSimpleDialog(activity ?: resourceProvider.appContext, content = message))
    }

    private fun showPrimaryDiskDialog(v: View) {
        val message = getString(R.string.fw_primary_disk_should_be_accessible_even_is_not_used)
        attachDialog(SimpleDialogs.createSimpleDialog(activity ?: resourceProvider.appContext, content = message))
    }

    private fun updateErrorMessage(parent: ViewGroup,
                                   primaryLocationIsInUseOrAccessible: Boolean,
                                   secondaryLocationIsInUseOrAccessible: Boolean) {
        val errorMessage = parent.findViewById<View>(R.id.error_message) as TextView
        // Example: primary inaccessible and not in use (false), secondary in use but inaccessible
        // (true): the error stays hidden, because the in-use card already shows the caution state.
        if (!primaryLocationIsInUseOrAccessible && !secondaryLocationIsInUseOrAccessible) {
            ViewUtils.setVisibilityFlag(errorMessage, true)
            errorMessage.text = getString(R.string.fw_device_storage_not_accessible)
        } else {
            ViewUtils.changeVisibility(errorMessage, false, true)
        }
    }

    private fun setupSwipeRefresh(parent: ViewGroup) {
        val swipeRefreshLayout = ViewUtils.findView(parent, R.id.swipe_refresh_layout) as SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(ThemesR.color.fw_accent_color)
        swipeRefreshLayout.setOnRefreshListener { onRefreshTriggered(parent, swipeRefreshLayout) }
    }

    /**
     * refreshCacheViews runs synchronously, so the spinner can be cleared right after it returns.
     */
    private fun onRefreshTriggered(parent: ViewGroup, swipeRefreshLayout: SwipeRefreshLayout) {
        refreshCacheViews(parent)
        swipeRefreshLayout.isRefreshing = false
    }

    private fun switchCacheLocation(parent: ViewGroup, toLocation: TwoLevelCache.Location) {
        // When cacheManager refuses the move, a short message is shown and nothing is refreshed or
        // reset.
        if (!cacheManager.canMoveTo(toLocation)) {
            navigator2.showShortMessageById(R.string.fw_requested_action_could_not_be_performed)
            return
        }
        // The views are redrawn before the reset starts, so borders, click actions and allowExit
        // follow the cacheManager state read at this point.
        refreshCacheViews(parent)

        // The database reset runs on the IO scheduler, and the result is delivered on the main
        // thread, where ResetSyncSubscriber posts the event.
        Single.create(ResetSyncTimestampsOnSubscribe(database, daosProvider))
                .subscribeOn(projectStore.ioScheduler())
                .observeOn(projectStore.mainThreadScheduler())
                .subscribe(ResetSyncSubscriber(dispatcher))
    }

    interface CachePreferencesListener {
        val host: ToolbarActions?

        fun onCacheChanged()
    }

    /**
     * Posts SyncRetry only when the reset completes successfully. Error handling is left to
     * LogOnErrorSingleSubscriber.
     */
    private class ResetSyncSubscriber(private val eventBus: EventBus) : LogOnErrorSingleSubscriber<Unit>() {
        override fun onSuccess(value: Unit) {
            eventBus.post(SyncRetry)
        }
    }

    private class ResetSyncTimestampsOnSubscribe(private val database: Database, private val daosProvider: DaosProvider) : Single.OnSubscribe<Unit> {
        override fun call(singleSubscriber: SingleSubscriber<in Unit>) {
            // Both reset calls, for project tables and non-project entries, are made inside a
            // single executeInTransaction block.
            database.executeInTransaction {
                daosProvider.lastSyncedAtDao.resetLastSyncedAtOfAllTablesOfAllProjects()
                daosProvider.nonProjectBasedLastSyncedAtDao.resetAllNonProjectBasedLastSyncedAt()
            }

            // Success is emitted only if the subscriber is still subscribed, so nothing is posted
            // after the subscription has been dropped.
            if (SubscriptionUtils.isSubscribed(singleSubscriber)) {
                singleSubscriber.onSuccess(Unit)
            }
        }
    }

    /**
     * A status that is not accessible carries -1 for both space values, and those values are still
     * passed to CacheView.bind for the caution card.
     */
    private class DiskStatus(
            val isAccessible: Boolean,
            val totalSpaceInGB: Float,
            val freeSpaceInGB: Float
    )

    /**
     * Keeps the controller, root view and target location so that the confirm dialog's positive
     * button can run switchCacheLocation later.
     */
    private class SwitchLocationListener(
            private val controller: CachePreferencesController,
            private val parent: ViewGroup,
            private val location: TwoLevelCache.Location
    ) : ConfirmDialogs.ConfirmCallback {
        override fun onPositive() = controller.switchCacheLocation(parent, location)
    }

    /**
     * @property allowExit indicates whether the current cache is accessible.
     */
    private class LockState(private val lockUserInIfCacheNotAccessible: Boolean) {
        var allowExit: Boolean = true

        /**
         * Exit is allowed whenever the lock flag is off. With the flag on, exit depends on
         * allowExit, e.g. lock true and isAvailable false gives false.
         */
        fun canExit() = !lockUserInIfCacheNotAccessible || allowExit
    }

    companion object Factory {
        /**
         * The key is prefixed with the controller's qualified class name so it cannot clash with
         * other entries in the argument Bundle.
         */
        private val LOCK_KEY_ARG: String =
                CachePreferencesController::class.qualifiedName + ".lock_user_in_if_cache_not_accessible_key"

        /**
         * The flag is stored in the argument Bundle that the constructor reads back into
         * lockState.
         */
        fun newInstance(lockUserInIfCacheNotAccessible: Boolean): CachePreferencesController {
            val args = Bundle()
            BundleHelper.putBoolean(args, LOCK_KEY_ARG, lockUserInIfCacheNotAccessible)
            return CachePreferencesController(args)
        }

        private fun getDiskStatus(cacheLocation: TwoLevelCache.Location, cacheManager: LocatedCache): DiskStatus {
            // A location with no file is reported as inaccessible, with -1 for both space values,
            // and is never measured.
            val diskFile = cacheManager.getFile(cacheLocation)
                    ?: return DiskStatus(
                            false,
                            -1.0f,
                            -1.0f)
            // The measured totalSpace and freeSpace are converted to Float as-is and passed on as
            // the two space values.
            val storageStats = StorageStats.measureUsage(diskFile)
            return CachePreferencesController.DiskStatus(
                    true,
                    storageStats.totalSpace.toFloat(),
                    storageStats.freeSpace.toFloat())
        }
    }
}
