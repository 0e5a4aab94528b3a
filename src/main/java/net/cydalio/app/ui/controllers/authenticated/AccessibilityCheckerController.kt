/*
 * Checks whether the current user may open a target screen and then shows that screen's
 * controllers, or a dialog explaining why not. On attach, a Single built from AccessCheckSubscribe
 * calls checkAccess on the IO scheduler. The Boolean comes back on the main thread to
 * AccessResultSubscriber, which calls onAccessGranted or onAccessDenied. The target type and the
 * inner args bundle come from the bundle that create writes, and each result reaches the screen
 * only through CheckerCallback. Each attach cancels and replaces the pending check, and detach
 * cancels it.
 */
package net.cydalio.app.ui.controllers.authenticated

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.prefs.BundleHelper
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import app.dashboard.ProjectController
import app.dialog.SimpleDialogs
import app.form3.FillableFormController
import app.form3.FormController
import app.belmetia.selection.ControllerPresenter
import app.belmetia.selection.SelectionListener
import java.lang.ref.WeakReference
import app.navigation.downloadingStringRes
import app.navigation.stillDownloadingStringRes
import app.navigation.withFadeTransition
import net.cydalio.app.R
import net.cydalio.app.features.user.project.plans.paging.PagingPlansController
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.logger.Lumber
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import app.rx.SubscriptionUtils
import app.attach.TaskController

/**
 * Controller which checks access to an entity asynchronously and then
 * shows the matching child controllers, or an error dialog.
 */
class AccessibilityCheckerController(
    args: Bundle
) : UiController<AccessibilityCheckerController.CheckerCallback, AccessibilityCheckerController.ContainerView>(
    AccessibilityCheckerController.CheckerCallback::class,
    args
),
    SelectionListener {

    /**
     * Interface to allow the caller to make necessary mutations on behalf
     * of this controller.
     */
    interface CheckerCallback {

        /**
         * Shows a single child controller.
         */
        fun pushChild(controller: Controller)

        /**
         * Used only when the check yields more than one controller; each one arrives wrapped in a
         * transaction with a fade transition.
         */
        fun pushChildren(
            transaction: List<RouterTransaction>
        )

        /**
         * Sets if the view should be in a loading state.
         */
        fun setLoadingVisible(showLoading: Boolean, isCancellable: Boolean)

        /**
         * Called to notify the callback that the UI was dismissed.
         */
        fun onDismissed()
    }

    /**
     * Type of the controller whose access is checked.
     */
    enum class ControllerType {
        FILLABLE_FORM,
        FORM,
        PAGING_PLANS,
        PROJECT,
        TASK,
        HILTI_QR
    }

    override val screenName: String
        get() = "AccessibilityCheckerController"

    /**
     * A ViewFactory which creates a plain container layout.
     */
    class ContainerView : ViewFactory {

        /**
         * Assigned only in createView, so reading it before the view exists throws
         * UninitializedPropertyAccessException.
         */
        lateinit var container: ViewGroup
            private set

        override fun createView(context: Context): View {
            container = FrameLayout(context)
            return container
        }
    }

    /**
     * Helper to perform the RX subscription flow. If the
     * accessibility check was successful, then the data will be passed
     * to the destination controller immediately. If the result was failure,
     * then an informative error dialog will be shown.
     */
    private class AccessResultSubscriber(
        private val controllerRef: WeakReference<AccessibilityCheckerController>,
        private val callbackRef: WeakReference<CheckerCallback>
    ) : SingleSubscriber<Any>() {

        /**
         * The upstream Single is declared as Boolean, so values produced by checkAccess pass this
         * cast.
         */
        override fun onSuccess(result: Any) {
            handleResult(result as Boolean)
        }

        /**
         * A failed check shows no dialog. The error is logged and treated as a dismissal, so the
         * caller can close this screen.
         */
        override fun onError(error: Throwable?) {
            error?.let {
                Lumber.d(it)
            }
            // The callback is held weakly. If it has already been released, the failure goes
            // unreported.
            callbackRef.get()?.onDismissed()
        }

        private fun handleResult(result: Boolean) {
            if (result) {
                controllerRef.get()?.onAccessGranted()
            } else if (!result) {
                controllerRef.get()?.onAccessDenied()
            }
        }
    }

    /**
     * Runs on the IO scheduler because of subscribeOn in onUiAttached, so the database work inside
     * checkAccess stays off the main thread.
     */
    private class AccessCheckSubscribe(
        private val controllerRef: WeakReference<AccessibilityCheckerController>
    ) : Single.OnSubscribe<Boolean> {

        override fun call(subscriber: SingleSubscriber<in Boolean>) {
            // Skips the check entirely when the subscriber was cancelled before this ran. If the
            // controller has been collected, the subscriber gets no result at all.
            if (SubscriptionUtils.isSubscribed(subscriber)) {
                controllerRef.get()?.checkAccess()?.subscribe(subscriber)
            }
        }
    }

    /**
     * The !! makes construction fail with a NullPointerException when the type key is absent;
     * create always writes it.
     */
    private val controllerType = BundleHelper.getSerializable<ControllerType>(
        args,
        getControllerTypeKey()
    )!!
    /**
     * This shadows the constructor parameter. It holds the nested bundle meant for the target
     * controller, and that bundle is what every check and child controller receives.
     */
    private val args: Bundle = BundleHelper.getBundle(args, getArgsKey())!!
    /**
     * Null unless create was given a QR id; only the presenter-backed check reads it.
     */
    private val externalQrId: String? = BundleHelper.getString(args, getExternalKey())
    private val isFromInternalCamera: Boolean =
        BundleHelper.getBoolean(args, getFromInternalCameraKey(), false)

    /**
     * The presenter gets this controller as its SelectionListener, so it can call back into
     * onAccepted and onDismissed.
     */
    private val presenter = ControllerPresenter(
        appComponent,
        this
    )

    /**
     * Kept so a later attach can replace the running check and detach can cancel it.
     */
    private var accessSubscription: Subscription? = null

    /**
     * Hides the loading state.
     */
    override fun onAccepted() {
        callback?.setLoadingVisible(false, true)
    }

    /**
     * Shows the loading state.
     */
    override fun onDismissed() = callback?.setLoadingVisible(true, true) ?: Unit

    /**
     * Launches the asynchronous access check for this UI.
     */
    override fun onUiAttached(ui: ContainerView) {
        // Cancels any earlier check so a re-attach cannot deliver two results.
        accessSubscription?.unsubscribe()
        // Both references are weak so that a pending check does not keep a detached controller
        // alive. The callback is captured as it is at attach time.
        accessSubscription = Single.create(AccessCheckSubscribe(WeakReference(this)))
            .subscribeOn(schedulers().ioScheduler())
            .observeOn(schedulers().mainThread())
            .subscribe(AccessResultSubscriber(WeakReference(this), WeakReference(callback)))
    }

    override fun onUiDetached(ui: ContainerView) {
        // After this, a result that arrives late is dropped, so no dialog or push happens for a
        // detached view.
        accessSubscription?.unsubscribe()
        accessSubscription = null
    }

    /**
     * Pass on the necessary controller to the client.
     */
    private fun onAccessGranted() {
        val children: MutableList<RouterTransaction> = mutableListOf()
        val controllers = createChildControllers()
        // When the list is empty, nothing is pushed and the callback is not called. A single
        // controller is pushed directly with no transaction.
        if (controllers.isNotEmpty()) {
            if (controllers.size == 1) {
                callback?.pushChild(controllers[0])
            } else {
                controllers.mapTo(children) {
                    RouterTransaction.with(it).withFadeTransition()
                }
                if (children.isNotEmpty()) {
                    callback?.pushChildren(children)
                }
            }
        }
    }

    /**
     * Every type except the presenter-backed one adds exactly one controller. That last type adds
     * whatever list the presenter returns, which may hold zero, one or several controllers.
     */
    private fun createChildControllers(): List<Controller> {
        val controllers = mutableListOf<Controller>()
        when (controllerType) {
            ControllerType.FILLABLE_FORM -> controllers.add(
                FillableFormController(args)
            )
            ControllerType.FORM -> controllers.add(
                FormController(args)
            )
            ControllerType.PAGING_PLANS -> controllers.add(
                PagingPlansController(args)
            )
            ControllerType.PROJECT -> controllers.add(
                ProjectController(args)
            )
            ControllerType.TASK -> controllers.add(
                TaskController(args)
            )
            ControllerType.HILTI_QR -> presenter.getChildControllers(args).mapTo(controllers) { it }
        }

        return controllers
    }

    /**
     * Single-controller variant, reached only through getChildController. Here the
     * presenter-backed type maps to ProjectController.
     */
    private fun createChildController(): Controller {
        return when (controllerType) {
            ControllerType.FILLABLE_FORM -> FillableFormController(args)
            ControllerType.FORM -> FormController(args)
            ControllerType.PAGING_PLANS -> PagingPlansController(args)
            ControllerType.PROJECT -> ProjectController(args)
            ControllerType.TASK -> TaskController(args)
            ControllerType.HILTI_QR -> ProjectController(args)
        }
    }

    /**
     * Show a dialog to the user which corresponds to the currently invoked
     * controller type.
     */
    private fun onAccessDenied() {
        // With no activity, no dialog is shown and the callback is not notified.
        getActivity()?.let { activity ->
            val dialog = when (controllerType) {
                // Project access failures get a message with no title. Every dialog below calls
                // onDismissed on the callback when the user dismisses it.
                ControllerType.PROJECT -> {
                    SimpleDialogs.createSimpleDialog(
                        activity,
                        title = null,
                        message = nFormatStringRes(R.string.fw_project_no_longer_accessible)
                    ) {
                        callback?.onDismissed()
                    }
                }
                else -> {
                    // A pending entity type from the PDF exporter means the content is still
                    // downloading. In that case the title and message come from that type;
                    // otherwise a generic invalid-content dialog is shown.
                    val type = appComponent.pdfExporter.pendingEntityType
                    if (type == null) {
                        SimpleDialogs.createSimpleDialog(
                            activity,
                            title = nFormatStringRes(R.string.fw_invalid_content_dialog_title),
                            message = nFormatStringRes(R.string.fw_invalid_content_dialog_desc)
                        ) {
                            callback?.onDismissed()
                        }
                    } else {
                        val downloadingRes = type.downloadingStringRes
                        val desc = type.stillDownloadingStringRes

                        SimpleDialogs.createSimpleDialog(
                            activity,
                            title = nFormatStringRes(downloadingRes),
                            message = nFormatStringRes(desc)
                        ) {
                            callback?.onDismissed()
                        }
                    }
                }
            }
            attachDialog(dialog)
        }
    }

    /**
     * Called on a non-UI thread. Perform the required checks. If the
     * returned [Single] emits true, then all checks have passed.
     */
    private fun checkAccess(): Single<Boolean> {
        // Each branch but the last runs its check synchronously on the calling thread and wraps
        // the result in Single.just. The last branch returns the presenter's Single as is.
        return when (controllerType) {
            ControllerType.FILLABLE_FORM -> {
                Single.just(
                    FillableFormController.isValidArgs(
                        args,
                        database().formDao,
                        database().projectUserDao,
                        currentUserId()
                    )
                )
            }
            ControllerType.FORM -> {
                Single.just(
                    FormController.canAccessForm(
                        args,
                        database().formDao,
                        database().projectUserDao,
                        currentUserId()
                    )
                )
            }
            ControllerType.PAGING_PLANS -> {
                Single.just(
                    PagingPlansController.hasAccess(args, database().floorplanDao)
                )
            }
            ControllerType.PROJECT -> {
                Single.just(
                    ProjectController.isProjectReadable(args, database().projectDao)
                )
            }
            ControllerType.TASK -> {
                Single.just(
                    TaskController.canAccessTask(
                        args,
                        currentUserId(),
                        database().projectUserDao,
                        database().taskDao,
                        database().taskUserDao
                    )
                )
            }
            ControllerType.HILTI_QR -> {
                presenter.checkBelmeTiaAccess(
                    externalQrId,
                    currentUserId(),
                    isFromInternalCamera
                )
            }
        }
    }

    override fun createUi() = ContainerView()

    companion object {

        // Each key is prefixed with the class's qualified name so it cannot clash with other
        // entries in the same bundle.
        private fun getControllerTypeKey() = AccessibilityCheckerController::class.qualifiedName +
            ".controller_type_key"

        private fun getArgsKey() = AccessibilityCheckerController::class.qualifiedName +
            ".controller_args_key"

        private fun getExternalKey() = AccessibilityCheckerController::class.qualifiedName +
            ".controller_external_key"

        private fun getFromInternalCameraKey() =
            AccessibilityCheckerController::class.qualifiedName +
                ".is_from_internal_camera"

        // Builds the target controller without running any access check.
        fun getChildController(controller: AccessibilityCheckerController): Controller {
            return controller.createChildController()
        }

        /**
         * @param args required args to be passed to the controller which will be
         * checked during [checkAccess].
         */
        fun create(
            args: Bundle,
            controllerType: ControllerType,
            externalQrId: String? = null,
            isFromInternalCamera: Boolean = false
        ): AccessibilityCheckerController {
            // The caller's args are nested under a single key, so they reach the target controller
            // unchanged.
            val bundle = Bundle()
            BundleHelper.putBundle(bundle, getArgsKey(), args)
            BundleHelper.putSerializable(bundle, getControllerTypeKey(), controllerType)
            BundleHelper.putString(bundle, getExternalKey(), externalQrId)
            BundleHelper.putBoolean(bundle, getFromInternalCameraKey(), isFromInternalCamera)
            return AccessibilityCheckerController(bundle)
        }
    }
}
