/*
 * Hosts the QR code screen. create packs project id, entity type, entity id and display data into
 * a Bundle, and the constructor reads them straight back into Arguments. Arguments throws if any
 * of the first three is missing; only the display data may be null. createUi builds the view
 * model, sets a presenter around it and wraps it in the UI component. Building the view model
 * needs an attached activity. Its callback opens an exported PDF URL read-only, and missing
 * display data shows an error snackbar.
 */
package app.qrcode

import android.os.Bundle
import androidx.compose.material.SnackbarDuration
import app.prefs.BundleHelper
import app.sync2.QrCodeExportTask
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.exceptions.ActivityNotSetException
import net.cydalio.app.exceptions.NonNullableBundleArgIsNullException
import net.cydalio.app.networking.jsonModels.QrCodeExportEntityType
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.ImageFileOpener
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.app.core.getHttpClient

class QrCodeController(
    args: Bundle
) : UiController<QrCodeController.UiProvider, QrCodeUiComponent>(UiProvider::class, args) {

    companion object {
        /**
         * Keys carry the qualified class name as a prefix so they stay apart from other entries in
         * the same Bundle.
         */
        private val CLASS_NAME = QrCodeController::class.qualifiedName
        private val PROJECT_ID_KEY = "$CLASS_NAME.project_id_key"
        private val ENTITY_TYPE_KEY = "$CLASS_NAME.entity_type_key"
        private val ENTITY_ID_KEY = "$CLASS_NAME.entity_id_key"
        private val QR_DATA_KEY = "$CLASS_NAME.qr_code_display_data_key"

        fun create(
            projectId: UUID,
            entityType: QrCodeExportEntityType,
            entityId: UUID,
            qrCodeDisplayData: QrCodeDisplayData,
        ): QrCodeController {
            val args = Bundle().apply {
                BundleHelper.putUuid(this, PROJECT_ID_KEY, projectId)
                BundleHelper.putSerializable(this, ENTITY_TYPE_KEY, entityType)
                BundleHelper.putUuid(this, ENTITY_ID_KEY, entityId)
                BundleHelper.putParcelable(this, QR_DATA_KEY, qrCodeDisplayData)
            }
            return QrCodeController(args)
        }
    }

    /**
     * Parsed eagerly, so a missing required argument fails when the controller is constructed, not
     * on first use.
     */
    private val arguments: Arguments = Arguments(
        projectId = BundleHelper.getUuid(args, PROJECT_ID_KEY),
        entityType = BundleHelper.getSerializable(args, ENTITY_TYPE_KEY) as QrCodeExportEntityType?,
        entityId = BundleHelper.getUuid(args, ENTITY_ID_KEY),
        qrCodeDisplayData = BundleHelper.getParcelable(args, QR_DATA_KEY) as QrCodeDisplayData?,
    )

    override val controllerName: String
        get() = "QrCodeController"

    private fun createViewState(viewDelegate: QrCodeViewModel): QrCodeViewState {
        return QrCodeViewState(viewDelegate)
    }

    private fun createViewDelegate(): QrCodeViewModel {
        // Copying activity to a local value lets the null check and the callback capture the same
        // instance.
        val activity = activity
        if (activity != null) {
            val values = arguments.getValues()
            return QrCodeViewModel(
                projectId = values.projectId,
                entityType = values.entityType,
                entityId = values.entityId,
                appComponent = getComponent(),
                activity = activity,
                appBarIconManager = host?.getUiDelegate() ?: NoOpToolbarCallbacks,
                qrCodeDisplayData = values.qrCodeDisplayData,
                uiTextForError = getErrorMessage(),
                callback = object : QrCodeExportTask.QrCodeExportCallback {
                    // Resolves strings through the controller's own resources.
                    override fun getString(strResId: Int): String {
                        return this@QrCodeController.getString(strResId)
                    }

                    // Opens the URL as a file whose model id is the entity id, named by the
                    // localized QR code title, with type UNKNOWN and source EXPORTED_PDF. canEdit
                    // always returns false. Wrapping the activity in a WeakReference keeps the
                    // opener from holding it strongly.
                    override fun onPdfUrl(url: String) {
                        ImageFileOpener.openFile(
                            WeakReference(activity),
                            values.projectId,
                            FileInfoImpl(
                                modelId = values.entityId,
                                fileName = this@QrCodeController.getString(R.string.fw_qr_code_title),
                                null,
                                fullUrl = url,
                                type = FileInfo.Type.UNKNOWN,
                                source = FileInfo.Source.EXPORTED_PDF,
                                null,
                                null,
                                null,
                                null
                            ),
                            appContext,
                            CacheDirectory.TEMP,
                            twoLevelCache,
                            daosProvider.projectUserDao,
                            userRepository,
                            okHttpClient,
                            schedulers,
                            toaster,
                            canEdit = { false },
                        )
                    }
                }
            ).also { viewModel ->
                if (values.qrCodeDisplayData == null) {
                    // An Indefinite snackbar stays on screen until dismissed. The view model is
                    // still returned, so the screen opens with the error shown.
                    viewModel.showSnackbar(
                        text = getErrorMessage(),
                        duration = SnackbarDuration.Indefinite
                    )
                }
            }
        } else {
            // Reached when createUi runs without an attached activity.
            throw ActivityNotSetException()
        }
    }

    /**
     * Always non-null, because Arguments rejects a missing project id at construction.
     */
    override val projectId: UUID
        get() = arguments.getValues().getProjectKey()

    fun getErrorMessage(): String {
        return getString(R.string.fw_could_not_load_some_items)
    }

    override fun onUiAttached(ui: QrCodeUiComponent) {
    }

    override fun createUi(): QrCodeUiComponent {
        // The view model is created once and the same instance goes to both the presenter and the
        // UI component; the presenter is set before the component is built.
        return QrCodeUiComponent(createViewDelegate().also { setPresenter(createViewState(it)) })
    }

    /**
     * Supplies toolbar actions from the host; when there is no host, NoOpToolbarCallbacks is used
     * instead.
     */
    interface UiProvider {
        fun getUiDelegate(): ToolbarActions
    }

    private class Arguments(
        projectId: UUID?,
        entityType: QrCodeExportEntityType?,
        entityId: UUID?,
        qrCodeDisplayData: QrCodeDisplayData?
    ) {

        data class Values(
            val projectId: UUID,
            val entityType: QrCodeExportEntityType,
            val entityId: UUID,
            val qrCodeDisplayData: QrCodeDisplayData?
        ) {
            fun getProjectKey(): UUID {
                return projectId
            }
        }

        /**
         * Checks run in declaration order, so the first missing value among project id, entity
         * type and entity id is the one that throws.
         */
        private val values: Values = Values(
            projectId = projectId ?: throw NonNullableBundleArgIsNullException(),
            entityType = entityType ?: throw NonNullableBundleArgIsNullException(),
            entityId = entityId ?: throw NonNullableBundleArgIsNullException(),
            qrCodeDisplayData = qrCodeDisplayData
        )

        fun getValues(): Values {
            return values
        }
    }
}
