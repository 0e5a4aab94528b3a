/*
 * Runs the plans onboarding screen by holding one PlanOnboardingState flow, which
 * PlanOnboardingViewFactory renders, and handling the actions that view sends back. Adding sample
 * plans goes through SampleFloorplanAdder, which calls back into showMessage, showErrorState and
 * onSamplesAdded. Uploading plans opens the Filestack picker, whose result returns through
 * onActivityResult, and then runs the upload on uploadRunner. Every state change copies the
 * current uiState value, so each handler alters only its own fields. Both success paths end in
 * closePlanOnboarding on the host, while the close button passes wasCancelled = true.
 */
package net.cydalio.app.features.user.project.plans.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.compose.ui.SnackbarUiState
import app.cydalio.view.PickedFileInfo
import app.onboarding.PlanOnboardingActions
import app.onboarding.PlanOnboardingState
import app.onboarding.PlanOnboardingViewFactory
import app.prefs.BundleHelper
import app.upload.sheets.SheetUploadFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.cydalio.app.R
import net.cydalio.app.networking.Priority
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.FilestackUtils
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.db.tables.TableName
import net.cydalio.logger.Lumber
import rx.functions.Action1
import java.lang.ref.WeakReference
import java.util.UUID

class PlanOnboardingController(args: Bundle) :
    UiController<PlanOnboardingController.PlanOnboardingNavigator, ViewFactory>(PlanOnboardingController.PlanOnboardingNavigator::class, args),
    SampleFloorplanAdder.Callback, PlanOnboardingActions {
    interface PlanOnboardingNavigator {
        fun closePlanOnboarding(wasCancelled: Boolean = false)
    }

    override val screenName: String
        get() = "PlanOnboardingController"

    /**
     * The !! throws if the bundle has no project id; newInstance is the builder that puts one in.
     */
    override val projectId: UUID = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!
    private val uploadRunner = createSingleRequestRunner(projectId)

    /**
     * This is the only copy of the screen state; createUi hands out a read-only view of it.
     */
    private val uiState = MutableStateFlow(PlanOnboardingState())

    /**
     * Requests a sync of both the SHEETS and FLOORPLANS tables for this project at maximum
     * priority once the server has created the samples.
     */
    override fun onSamplesAdded() {
        componentProvider().syncScheduler().syncTable(
            TableName.SHEETS,
            projectId,
            Priority.MAXIMUM_PRIORITY
        )

        componentProvider().syncScheduler().syncTable(
            TableName.FLOORPLANS,
            projectId,
            Priority.MAXIMUM_PRIORITY
        )

        // SampleFloorplanAdder calls showMessage before this method, so the success snackbar is
        // already set and stays visible during the 1000 ms delay before closing.
        uiState.value = uiState.value.copy(
            showLoadingDialog = false
        )

        // Close the onboarding screen after a short delay
        appComponent.mainHandler.postDelayed({ closeDelayed() }, 1000)
    }

    override fun onClickAddSamplePlans() {
        uiState.value = uiState.value.copy(
            showLoadingDialog = true,
        )
        // The adder holds this controller only through a WeakReference, so its callbacks are
        // skipped if the controller has been collected.
        SampleFloorplanAdder(
            componentProvider().serviceCreator(),
            componentProvider().rxSchedulers(),
            WeakReference(this),
            projectId
        ).subscribe()

        // Tracked ("Plans Onboarding Sample") right after the request starts, without waiting for it to finish.
        analytics().trackPhotoCaptured()
    }

    /**
     * Success messages become an ActionMessage and failures a DurationMessage. For example, a
     * NO_NETWORK failure from the adder arrives with isSuccessMessage false and shows as a
     * DurationMessage.
     */
    override fun showMessage(messageStringRes: Int, isSuccessMessage: Boolean) {
        val messageText = getString(messageStringRes)

        uiState.value = uiState.value.copy(
            snackbarState =  if (isSuccessMessage)
                SnackbarUiState.ActionMessage(messageText)
            else
                SnackbarUiState.DurationMessage(messageText)
        )
    }

    override fun onDismissSnackbar() {
        uiState.value = uiState.value.copy(
            snackbarState = SnackbarUiState.NoMessage.NONE
        )
    }

    /**
     * This only clears the loading dialog; the failure text arrives separately through
     * showMessage.
     */
    override fun showErrorState() {
        uiState.value = uiState.value.copy(
            showLoadingDialog = false
        )
    }

    override fun createUi(): ViewFactory {
        return PlanOnboardingViewFactory(uiState.asStateFlow(), this)
    }

    override fun onUiAttached(ui: ViewFactory) { }

    /**
     * The picker is opened only when online, and it reports back under UPLOAD_REQUEST_CODE. When
     * offline, only a snackbar is shown and the screen stays open.
     */
    override fun onClickUploadPlans() {
        val networkStatus = componentProvider().networkStatus()
        if (networkStatus.isOnline()) {
            FilestackUtils.startSingleUpload(this, resultRequestCode = UPLOAD_REQUEST_CODE, projectId = projectId)
            analytics().trackDrawerOpened()
        } else {
            val messageText = getString(R.string.fw_upload_plans_fail_no_network)
            uiState.value = uiState.value.copy(
                snackbarState = SnackbarUiState.DurationMessage(messageText)
            )
        }
    }

    override fun onClickClose() {
        host()?.closePlanOnboarding(wasCancelled = true)
    }

    /**
     * Only UPLOAD_REQUEST_CODE is handled here, and other codes go to super. Result codes other
     * than RESULT_OK and 1521, such as RESULT_CANCELED, do nothing and leave the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == UPLOAD_REQUEST_CODE) {
            val parentActivity = parentController?.activity
            val moshi = moshi()
            val toaster = toaster()

            when (resultCode) {
                Activity.RESULT_OK -> {
                    val uploadedFiles = FilestackUtils.extractUploadedFiles(data, moshi)
                    // If RESULT_OK comes with no extracted files, it is only logged, so the screen
                    // stays open with no message.
                    if (uploadedFiles.isEmpty()) {
                        Lumber.logger.b("No successful uploads")
                    } else {
                        uploadSuccessfulFiles(uploadedFiles)
                    }
                }
                1521 -> {
                    // The picker reported an error
                    if (parentActivity == null) {
                        toaster.showLongMessageById(FilestackUtils.errorMessageResId())
                    } else {
                        showDialog(FilestackUtils.createErrorMessage(parentActivity))
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The single from SheetUploadFactory runs on uploadRunner, and its result, the list of files
     * that failed, goes to handleUploadResult.
     */
    private fun uploadSuccessfulFiles(successfulUploads: List<PickedFileInfo>) {
        uploadRunner.subscribeSingle(
            Action1 { handleUploadResult(it) },
            singleCreator = {
                SheetUploadFactory.createUploadSingle(
                    successfulUploads,
                    userId,
                    projectId,
                    uiChangeAgent,
                    daosProvider.projectUserDao
                )
            }
        )
    }

    /**
     * The screen closes as not cancelled even when some files failed, after a short toast; an
     * empty list closes it silently.
     */
    private fun handleUploadResult(failedUploadedPlans: List<PickedFileInfo>) {
        if (failedUploadedPlans.isNotEmpty()) {
            toaster().showShortMessageById(R.string.fw_could_not_upload_some_files)
        }

        host()?.closePlanOnboarding()
    }

    private fun closeDelayed(){
        host()?.closePlanOnboarding()
    }

    companion object {
        // Filestack UI will return this as the request code in onActivityResult
        private const val UPLOAD_REQUEST_CODE = 2345

        /**
         * Prefixing the key with the class's qualified name keeps it from clashing with other keys
         * in the same bundle.
         */
        private val PROJECT_ID_KEY = PlanOnboardingController::class.qualifiedName + ".project_id_key"

        fun newInstance(projectId: UUID): PlanOnboardingController {
            val args = Bundle()
            BundleHelper.putUuid(args, PROJECT_ID_KEY, projectId)
            return PlanOnboardingController(args)
        }
    }
}
