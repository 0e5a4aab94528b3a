/*
 * A screen controller that shows and edits one record value inside a form section, with its
 * identifiers and display options read from an argument Bundle that newInstance writes. At
 * construction it creates a FormAttachmentPresenter, which lasts as long as the controller. Each
 * onAttach builds a fresh FormView and FormPresenter and registers database and event-bus loaders
 * that feed that presenter. The controller is also the presenter's callback, supplying formatted
 * labels, signer text and error strings. Attachment picker results arrive through onFilesSelected
 * and onActivityResult and go to the attachment presenter, while navigation and refresh requests
 * go out through the host's FormRecordValueView.
 */
package app.form3

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.form.loader.ActiveRecordInputsQuery
import app.form.loader.ActiveRecordQuery
import app.form.loader.FormQuery
import app.form.loader.FormStatusQuery
import app.form.loader.RecordDataTypesLoader
import app.form.loader.RecordValueAttachmentsLoader
import app.form.loader.RecordValueFloorplanInputValuesLoader
import app.form.loader.RecordValueInputValuesLoader
import app.form.loader.RecordValueSignsLoader
import app.form.loader.RecordValueUsersLoader
import app.form.view.RecordInputPresenter
import app.form2.FormPresenter
import app.form2.FormPresenter.PresenterCallback
import app.solsara.FormDataUnitLabel
import app.solsara.FormValueFormatter
import app.gardebex.SignatureFormatter
import app.dialog3.DialogHandle
import app.perf.PerfTraceRegistry
import app.solsara.SignRenderTrace
import app.photos.ui.ExistingPhotosController.OnFilesSelectedListener
import app.project.presenters.ProjectSubscriber
import app.project.presenters.ProjectUserLoader
import app.prefs.BundleHelper
import app.ui.base.ArgsController
import net.cydalio.app.R
import net.cydalio.app.ui.lib.FilestackUtils
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.SwipeRefreshController
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.models.ExistingMedia
import net.cydalio.logger.Lumber
import net.cydalio.models.FormDataType
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.Project
import net.cydalio.models.lib.RecordInputValue
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Serves two roles: PresenterCallback for formatting and text lookups, and OnFilesSelectedListener
 * for the media picker, whose picks go to the attachment presenter held in the presenter field.
 */
class FormRecordValueController(args: Bundle) :
    ArgsController<FormRecordValueController.FormRecordValueView>(FormRecordValueView::class, args),
    PresenterCallback,
    OnFilesSelectedListener {
    /**
     * The ids and strings read with !! must be present in args; a missing one throws
     * NullPointerException while the controller is constructed, before any view exists.
     */
    override val projectId: UUID = BundleHelper.getUuid(args, PROJECT_ID_KEY)!!
    private val formId: UUID = BundleHelper.getUuid(args, FORM_ID_KEY)!!
    private val formSectionRecordId: UUID = BundleHelper.getUuid(args, FORM_SECTION_RECORD_ID_KEY)!!
    private val formSectionRecordValueId: UUID = BundleHelper.getUuid(args, FORM_SECTION_RECORD_VALUE_ID_KEY)!!
    /**
     * Read without an explicit default, unlike includeInviteUserOption below, which passes true.
     */
    private val shouldHighlightInvalidEntities: Boolean =
        BundleHelper.getBoolean(args, HIGHLIGHT_INVALID_ENTITIES_KEY)
    private val formTemplateName: String = BundleHelper.getString(args, FORM_TEMPLATE_NAME_KEY)!!
    private val formSectionName: String = BundleHelper.getString(args, FORM_SECTION_NAME_KEY)!!
    /**
     * The number travels as a string because newInstance writes formSequenceNumber?.toString():
     * 42L is stored as "42" and read back as 42, while a null number stays null. toLongOrNull also
     * turns any non-numeric text into null instead of throwing.
     */
    private val formSequenceNumber: Long? =
        BundleHelper.getString(args, FORM_SEQUENCE_NUMBER_KEY)?.toLongOrNull()
    /**
     * Defaults to true when the key is absent from the bundle.
     */
    private val includeInviteUserOption: Boolean =
        BundleHelper.getBoolean(args, INCLUDE_INVITE_USER_OPTION_KEY, true)

    /**
     * A single instance passed to both RecordInputPresenter and FormPresenter, so both work with
     * the same object across re-attaches.
     */
    private val valueFormatter: SignRenderTrace = SignRenderTrace(PerfTraceRegistry())

    /**
     * Built once at construction, so it outlives each view. It is the presenter that
     * onFilesSelected, onActivityResult and RecordInputPresenter's weak reference all use. Inside
     * createPresenter a local val of the same name hides this field.
     */
    private val presenter: FormAttachmentPresenter = FormAttachmentPresenter(
        projectId,
        currentUserId(),
        formId,
        this,
        REQUEST_CODE_ADD_ATTACHMENT,
        requestRunner(projectId),
        appComponent(),
        object : FormAttachmentPresenter.AttachmentCallback {
            // Only a cleared value matching this screen's formSectionRecordValueId triggers a host
            // refresh; clears of other values are ignored.
            override fun onRecordValueCleared(recordValueId: UUID) {
                if (recordValueId == formSectionRecordValueId) {
                    listener()?.refresh()
                }
            }

            // This parameter hides the field of the same name, so the highlight flag and section
            // name forwarded are the callback's. The form id, sequence number, template name and
            // invite option come from this screen.
            override fun onValueSectionOpened(
                recordId: UUID,
                recordValueId: UUID,
                sectionName: String,
                shouldHighlightInvalidEntities: Boolean
            ) {
                listener()?.openFormSectionRecord(
                    projectId,
                    formId,
                    recordId,
                    recordValueId,
                    formSequenceNumber,
                    formTemplateName,
                    sectionName,
                    shouldHighlightInvalidEntities,
                    includeInviteUserOption
                )
            }

            // Resolves to controllerName, so the attachment presenter sees
            // "FormRecordValueController".
            override fun getScreenName(): String = this@FormRecordValueController.controllerName

            // Adds this screen's projectId to the ids reported by the attachment presenter.
            override fun onAttachmentLinked(attachmentId: UUID, recordValueId: UUID, recordInputValueId: UUID) {
                listener()?.onAttachmentAdded(projectId, attachmentId, recordValueId, recordInputValueId)
            }

            // The qualifier is required because an unqualified showDialog here would resolve to
            // this object's own method and recurse without end.
            override fun showDialog(dialog: DialogHandle) {
                this@FormRecordValueController.showDialog(dialog)
            }
        }
    )

    override val controllerName: String
        get() = "FormRecordValueController"

    /**
     * When no host listener is attached, the toolbar callbacks fall back to NoOpToolbarCallbacks.
     * RecordInputPresenter holds this controller and the attachment presenter only through weak
     * references.
     */
    private fun createMvpView(view: ViewGroup): FormView {
        return FormView(
            view,
            projectId,
            formSequenceNumber,
            formTemplateName,
            formSectionName,
            currentUserId(),
            includeInviteUserOption,
            listener()?.formDataRenderer ?: NoOpToolbarCallbacks,
            appComponent(),
            RecordInputPresenter(
                WeakReference(this),
                currentUserId(),
                projectId,
                formId,
                requestRunner(projectId),
                appComponent(),
                valueFormatter,
                WeakReference(presenter)
            )
        )
    }

    /**
     * Each loader below queries on a database scheduler built from queryExecutor(), delivers on
     * the main thread and reaches the FormPresenter through a WeakReference. The local presenter
     * declared here hides the attachment-presenter field, so every WeakReference(presenter) in
     * this method points at the FormPresenter.
     */
    private fun createPresenter(mvpView: FormView): FormPresenter {
        val presenter = FormPresenter(
            mvpView,
            formSectionRecordValueId,
            shouldHighlightInvalidEntities,
            presenterKeyDeps,
            valueFormatter,
            this
        )
        // Fetched once and shared by the five value-scoped loaders registered below.
        val formSectionRecordInputValueDao = database().formSectionRecordInputValueDao
        presenter.addListener(
            ProjectUserLoader(
                projectId,
                currentUserId(),
                database().projectUserDao,
                appComponent().eventBus,
                QueryListenerFactory.createDbScheduler(queryExecutor()),
                schedulers().mainThread(),
                WeakReference(presenter)
            )
        )
        // Scoped by formId, unlike the record and value loaders further down.
        presenter.addListener(
            FormQuery(
                formId,
                projectId,
                database().formDao,
                eventBus(),
                QueryListenerFactory.createDbScheduler(queryExecutor()),
                schedulers().mainThread(),
                WeakReference(presenter)
            )
        )
        // Only this listener takes no DAO or schedulers: just the project id, the event bus and
        // the presenter.
        presenter.addListener(ProjectSubscriber(projectId, eventBus(), WeakReference(presenter)))
        presenter.addListener(
            FormStatusQuery(
                formId,
                projectId,
                database().formTemplateFormStatusDao,
                eventBus(),
                QueryListenerFactory.createDbScheduler(
                    queryExecutor()
                ),
                schedulers().mainThread(),
                WeakReference(presenter)
            )
        )
        // This loader, the inputs query and RecordDataTypesLoader are keyed by
        // formSectionRecordId, the section record, not the single value this screen edits.
        presenter.addListener(
            ActiveRecordQuery(
                formSectionRecordId,
                projectId,
                database().formSectionRecordDao,
                eventBus(),
                QueryListenerFactory.createDbScheduler(queryExecutor()),
                schedulers().mainThread(),
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            ActiveRecordInputsQuery(
                formSectionRecordId,
                projectId,
                database().formSectionRecordInputDao,
                eventBus(),
                QueryListenerFactory.createDbScheduler(queryExecutor()),
                schedulers().mainThread(),
                WeakReference(presenter)
            )
        )
        presenter.addListener(
            RecordDataTypesLoader(
                formSectionRecordId,
                projectId,
                database().formDataTypeDao,
                eventBus(),
                QueryListenerFactory.createDbScheduler(queryExecutor()),
                schedulers().mainThread(),
                WeakReference(presenter)
            )
        )
        // From here on, each loader is keyed by formSectionRecordValueId and reads through the
        // shared input-value DAO, each loading one kind of value content.
        presenter.addListener(
            RecordValueAttachmentsLoader(
                projectId,
                formSectionRecordValueId,
                formSectionRecordInputValueDao,
                eventBus(),
                QueryListenerFactory.createDbScheduler(queryExecutor()),
                schedulers().mainThread(),
                WeakReference(
                    presenter
                )
            )
        )
        presenter.addListener(
            RecordValueInputValuesLoader(
                projectId,
                formSectionRecordValueId,
                formSectionRecordInputValueDao,
                eventBus(),
                QueryListenerFactory.createDbScheduler(queryExecutor()),
                schedulers().mainThread(),
                WeakReference(
                    presenter
                )
            )
        )
        presenter.addListener(
            RecordValueFloorplanInputValuesLoader(
                projectId,
                formSectionRecordValueId,
                formSectionRecordInputValueDao,
                eventBus(),
                QueryListenerFactory.createDbScheduler(queryExecutor()),
                schedulers().mainThread(),
                WeakReference(
                    presenter
                )
            )
        )
        presenter.addListener(
            RecordValueUsersLoader(
                projectId,
                formSectionRecordValueId,
                formSectionRecordInputValueDao,
                eventBus(),
                QueryListenerFactory.createDbScheduler(queryExecutor()),
                schedulers().mainThread(),
                WeakReference(
                    presenter
                )
            )
        )
        presenter.addListener(
            RecordValueSignsLoader(
                projectId,
                formSectionRecordValueId,
                formSectionRecordInputValueDao,
                eventBus(),
                QueryListenerFactory.createDbScheduler(queryExecutor()),
                schedulers().mainThread(),
                WeakReference(
                    presenter
                )
            )
        )

        // Returns the FormPresenter, not the attachment presenter field.
        return presenter
    }

    /**
     * A swipe calls refresh(), which syncs the whole project; the controller is registered through
     * addCallbackListener.
     */
    private fun attachRefreshController(rootView: ViewGroup) {
        addCallbackListener(
            SwipeRefreshController.createFromRootView(
                rootView,
                { refresh() },
                projectId = projectId
            )
        )
    }

    /**
     * Gives an empty string when FormDataUnitLabel finds no unit label.
     */
    override fun formatDataTypeTitle(formDataType: FormDataType, project: Project): String {
        return FormDataUnitLabel.getUnitLabel(appContext(), formDataType, project).orEmpty()
    }

    /**
     * Blank parts are dropped before joining with the default ", " separator: job title J with no
     * company gives "J", both set give "J, C", neither or no signed-in user gives "".
     */
    override fun getSignerDesignation(): String {
            val user = appComponent().userRepository.getUser()
            val values = listOf(
                user?.jobTitle,
                user?.company
            ).mapNotNull { if (it.isNullOrEmpty()) null else it }
            return values.joinToString()
        }

    /**
     * Signature text is built with the sync manager's state as well as the app context.
     */
    override fun getSignLabel(currentInputValue: RecordInputValue.Sign): String {
        return SignatureFormatter.buildSignatureText(appContext(), appComponent().syncManager, currentInputValue)
    }

    override fun getSignerName(): String {
            val user = appComponent().userRepository.getUser()
            // Empty when no user is signed in.
            return user?.fullNameOrEmail.orEmpty()
        }

    /**
     * Each of these three strings is looked up from resources on every access rather than cached.
     */
    override val blankValueText: String
        get() = getString(R.string.fw_error)

    override val genericErrorMessage: String
        get() = getString(R.string.fw_unable_to_calculate_expression)

    override val divideByZeroMessage: String
        get() = getString(R.string.fw_cannot_divide_by_zero)

    /**
     * The label is the date form of the value; a null from the formatter becomes "".
     */
    override fun formatValueLabel(formDataTypeValue: FormDataTypeValue): String {
        return FormValueFormatter.formatDate(formDataTypeValue, appComponent().syncManager.dateFormatter) ?: ""
    }

    /**
     * The description is the numeric form from formatLong, or "" when that returns null.
     */
    override fun formatValueDescription(formDataTypeValue: FormDataTypeValue): String {
        return FormValueFormatter.formatLong(formDataTypeValue) ?: ""
    }

    /**
     * The text is the combined date and time form, using the sync manager's date and time
     * formatters; a null result becomes "".
     */
    override fun formatValueText(formDataTypeValue: FormDataTypeValue): String {
        return FormValueFormatter.formatDateTime(
            formDataTypeValue,
            appContext(),
            appComponent().syncManager.dateFormatter,
            appComponent().syncManager.timeFormatter
        ) ?: ""
    }

    /**
     * Unlike the three methods above, this passes the result of FormDataUnitLabel.formatWithUnit
     * straight through, with no null fallback.
     */
    override fun formatTextValue(
        value: String, formDataType: FormDataType,
        project: Project
    ): String {
        return FormDataUnitLabel.formatWithUnit(
            appContext(),
            value,
            formDataType,
            project
        )
    }

    /**
     * attachToRoot is false, so the inflated view is returned without being added to container.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fw_form_record_value, container, false)
    }

    /**
     * The cast needs the layout root to be a ViewGroup; otherwise it throws ClassCastException.
     * The steps run in order: super, then swipe refresh, then a new view and presenter with fresh
     * loaders on every attach.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        val rootView = view as ViewGroup

        attachRefreshController(rootView)

        attachPresenter(createPresenter(createMvpView(rootView)))
    }

    /**
     * Refreshing means syncing the project; the loaders pick up the new data through their queries
     * and the event bus.
     */
    private fun refresh() {
        syncProject(projectId)
    }

    /**
     * Media chosen from existing files goes straight to the long-lived attachment presenter.
     */
    override fun onFilesSelected(mediaSelected: List<ExistingMedia>) {
        presenter.attachSelectedMedia(mediaSelected)
    }

    /**
     * Only REQUEST_CODE_ADD_ATTACHMENT is handled here; all other request codes go to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_ADD_ATTACHMENT) {
            val moshi = appComponent().moshi

            // Copied to a local so the null check below applies to one stable value.
            val activity = activity
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val files = FilestackUtils.extractUploadedFiles(data, moshi)
                    // An OK result with no uploaded files only logs a warning; nothing reaches the
                    // presenter.
                    if (files.isEmpty()) {
                        Lumber.warn("No successful uploads")
                    } else {
                        presenter.handleUploadResults(files)
                    }
                }
                RESULT_PICK_ERROR -> {
                    // Without an activity, the error falls back to a long toast, since the dialog
                    // needs one.
                    if (activity == null) {
                        toaster().showLongMessageById(FilestackUtils.errorMessageResId())
                    } else {
                        showDialog(FilestackUtils.createErrorMessage(activity))
                    }
                }
                else -> {
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The host implements this interface and is reached through listener(). Every call site uses
     * ?., so nothing is sent when no host is attached.
     */
    interface FormRecordValueView {
        fun onAttachmentAdded(
            projectId: UUID,
            attachmentId: UUID,
            recordValueId: UUID,
            recordInputValueId: UUID
        )

        /**
         * Used by createMvpView as the view's toolbar callbacks.
         */
        val formDataRenderer: ToolbarActions

        fun openFormSectionRecord(
            projectId: UUID,
            formId: UUID,
            formSectionRecordId: UUID,
            formSectionRecordValueId: UUID,
            formSequenceNumber: Long?,
            formTemplateName: String,
            formSectionName: String,
            shouldHighlightInvalidEntities: Boolean,
            includeInviteUserOption: Boolean
        )

        fun refresh()
    }

    companion object {
        /**
         * The class name prefixes every key so these entries stay distinct from other keys in the
         * same bundle.
         */
        private val CLASS_NAME: String? = FormRecordValueController::class.qualifiedName

        private val PROJECT_ID_KEY = "$CLASS_NAME.project_id_key"
        private val FORM_ID_KEY = "$CLASS_NAME.form_id_key"
        private val FORM_SECTION_RECORD_ID_KEY = "$CLASS_NAME.form_section_record_id_key"
        private val FORM_SECTION_RECORD_VALUE_ID_KEY = "$CLASS_NAME.form_section_record_value_id"
        private val FORM_SEQUENCE_NUMBER_KEY = "$CLASS_NAME.form_sequence_number_key"
        private val FORM_TEMPLATE_NAME_KEY = "$CLASS_NAME.form_template_name_key"
        private val FORM_SECTION_NAME_KEY = "$CLASS_NAME.form_section_name_key"
        private val HIGHLIGHT_INVALID_ENTITIES_KEY = "$CLASS_NAME.highlight_invalid_entities_key"
        /**
         * Reading and writing both use this constant, so its separator only has to stay
         * consistent.
         */
        private val INCLUDE_INVITE_USER_OPTION_KEY = "$CLASS_NAME#include_invite_user_option_key"

        /**
         * Must match the check in onActivityResult, or picker results fall through to super.
         */
        private const val REQUEST_CODE_ADD_ATTACHMENT = 123

        // Result code returned by the file picker when picking failed
        private const val RESULT_PICK_ERROR = 1521

        /**
         * Writes every argument the constructor reads; the sequence number is written as a string,
         * or null when absent.
         */
        fun newInstance(
            projectId: UUID,
            formId: UUID,
            formSectionRecordId: UUID,
            formSectionRecordValueId: UUID,
            formSequenceNumber: Long?,
            formTemplateName: String,
            formSectionName: String,
            shouldHighlightInvalidEntities: Boolean,
            includeInviteUserOption: Boolean
        ): FormRecordValueController {
            val bundle = Bundle()
            BundleHelper.putUuid(bundle, PROJECT_ID_KEY, projectId)
            BundleHelper.putUuid(bundle, FORM_ID_KEY, formId)
            BundleHelper.putUuid(bundle, FORM_SECTION_RECORD_ID_KEY, formSectionRecordId)
            BundleHelper.putUuid(bundle, FORM_SECTION_RECORD_VALUE_ID_KEY, formSectionRecordValueId)
            BundleHelper.putString(bundle, FORM_TEMPLATE_NAME_KEY, formTemplateName)
            BundleHelper.putString(bundle, FORM_SECTION_NAME_KEY, formSectionName)
            BundleHelper.putString(bundle, FORM_SEQUENCE_NUMBER_KEY, formSequenceNumber?.toString())
            BundleHelper.putBoolean(bundle, HIGHLIGHT_INVALID_ENTITIES_KEY, shouldHighlightInvalidEntities)
            BundleHelper.putBoolean(bundle, INCLUDE_INVITE_USER_OPTION_KEY, includeInviteUserOption)
            return FormRecordValueController(bundle)
        }
    }
}
