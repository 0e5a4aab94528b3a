/*
 * Gathers one form section record's data from many independent loader callbacks into nullable
 * fields. Each data callback stores its value and calls submitIfReady, so the order of arrival
 * does not matter. Once all ten required values are set, submitIfReady hands them to a
 * RecordItemsLoader that builds the adapter items on a background executor. Any later data
 * callback or refreshItems rebuilds the items from the cached values. Results return on the main
 * thread through ItemsSubscriber, which spaces out close emits and appends a record id item when
 * the form is editable. Separately, the form and the project user feed a permission check that is
 * sent to the view.
 */
package app.form2

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.fields.FormItem
import app.fields.FormRecordItem
import app.fields.AttachmentFieldName
import app.fields.FieldMessage
import app.fields.UserListInputViewModel
import app.filter.list.AdapterItemImpl
import app.records.AttachmentItem
import app.records.AttachmentItemList
import app.records.SignInputValue
import app.records.RecordValueItem
import app.forms.service.FormService
import app.forms4.FormListenerBridge
import app.forms4.RecordItemsLoader
import app.solsara.SignRenderTrace
import app.listitems.PresenterKeyDeps
import app.markup2.PermissionGuard
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.ClassTagProvider
import app.project.presenters.ProjectListener
import app.projectuser.UserActionListener
import app.schedulers.ExecutorScheduler
import net.cydalio.logger.Lumber
import net.cydalio.models.Form
import net.cydalio.models.FormDataType
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.FormTemplateFormStatus
import net.cydalio.models.Project
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.RecordInputValue
import rx.Single
import rx.SingleSubscriber
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Collects the form, record, input and project data delivered through its callbacks and,
 * once everything is loaded, builds the adapter items for the [FormView].
 */
class FormPresenter(view: FormView,
                    private val recordValueId: UUID,
                    private val shouldHighlightInvalidEntities: Boolean,
                    private val deps: PresenterKeyDeps,
                    private val formPerformanceTracer: SignRenderTrace,
                    private val callback: PresenterCallback) :
        BasePresenter<FormPresenter.FormView>(view),
        FormListenerBridge,
        ProjectListener,
        FormCallback,
        FormStatusCallback,
        SectionRecordCallback,
        RecordInputsCallback,
        FormDataTypesCallback,
        AttachmentsCallback,
        DataTypesCallback,
        FloorplanCallback,
        UsersCallback,
        SignsCallback,
        UserActionListener {

    /**
     * Wraps the model handling executor so that building the items never runs on the main thread.
     */
    private val scheduler = ExecutorScheduler.create(deps.executors().fwModelHandlingExecutorService)

    /**
     * Null means the status has not arrived yet, and submitIfReady waits for it; true or false is
     * later passed on as the items' editability.
     */
    private var formEditable: Boolean? = null
    /**
     * Used only for the permission check, not as a condition in submitIfReady.
     */
    private var form: Form? = null
    private var formSectionRecord: FormSectionRecord? = null
    private var formSectionRecordInputs: List<FormSectionRecordInput>? = null
    private var formDataTypes: List<FormDataType>? = null
    private var attachments: List<RecordInputValue.Attachment>? = null
    private var floorplans: List<RecordInputValue.Floorplan>? = null
    private var users: List<RecordInputValue.User>? = null
    private var dataTypes: List<RecordInputValue.DataType>? = null
    private var signs: List<RecordInputValue.Sign>? = null
    private var project: Project? = null
    /**
     * Like form, this feeds only updateUserPermission, so the items can be built before any
     * project user is known.
     */
    private var projectUser: ProjectUser? = null
    /**
     * Starts at 0, so the first emit sees a huge elapsed time and is shown at once. It is shared
     * by every ItemsSubscriber because they are inner instances of this presenter.
     */
    private var lastEmitTime = 0L

    init {
        // Gives the view the presenter only through its FormListenerBridge type.
        view.attachPresenter(this)

    }

    /**
     * Runs after every data callback and does nothing until all ten required fields are non-null.
     * Error callbacks are no-ops, so a failed load leaves its field null and no items are built.
     */
    private fun submitIfReady() {
        if (formEditable != null &&
                formSectionRecord != null &&
                formSectionRecordInputs != null &&
                formDataTypes != null &&
                attachments != null &&
                floorplans != null &&
                dataTypes != null &&
                users != null &&
                signs != null &&
                project != null) {
            // Copies the fields into locals, because smart casts do not apply to mutable
            // properties; the checks above guarantee that none of the !! calls throws.
            val formEditable = formEditable!!
            val formSectionRecord = formSectionRecord!!
            val formSectionRecordInputs = formSectionRecordInputs!!
            val formDataTypes = formDataTypes!!
            val attachments = attachments!!
            val floorplans = floorplans!!
            val dataTypes = dataTypes!!
            val users = users!!
            val signs = signs!!
            val project = project!!

            // Maps each input id to its ordinal, for example inputs A with ordinal 0 and B with
            // ordinal 1 give {A=0, B=1}. If an id repeats, the last input's ordinal wins.
            val inputIdToOrdinalMap = formSectionRecordInputs.associate { it.id to it.ordinal }

            // Indexes the form data types by id; if an id repeats, the last entry is kept.
            val idToDataTypeMap = formDataTypes.associateBy { it.id }

            // Arguments are positional and must follow the loader's constructor order. The keys
            // are the companion values below, and callback is passed straight through.
            val itemsLoader = RecordItemsLoader(
                    formLoaderKey,
                    formStatusKey,
                    formSectionKey,
                    formRecordKey,
                    formDataKey,
                    formSectionRecordKey,
                    recordValueKey,
                    recordKey,
                    fieldKey,
                    fieldTypeKey,
                    projectLoaderKey,
                    userKey,
                    loadKey,
                    saveKey,
                    deleteKey,
                    formEditable,
                    shouldHighlightInvalidEntities,
                    project,
                    formSectionRecordInputs,
                    dataTypes,
                    formSectionRecord,
                    recordValueId,
                    formSectionRecordInputs,
                    inputIdToOrdinalMap,
                    idToDataTypeMap,
                    attachments,
                    floorplans,
                    users,
                    dataTypes,
                    signs,
                    callback)

            // Each ready call builds a fresh loader and subscription that is not kept, so several
            // results can arrive in sequence. The loader runs on the executor scheduler and
            // delivers on the main thread.
            Single.create(itemsLoader)
                    .subscribeOn(scheduler)
                    .observeOn(deps.schedulers().mainThreadScheduler())
                    .subscribe(ItemsSubscriber(formEditable))
        }
    }

    /**
     * Lets [FormService] and [PermissionGuard] decide whether the current project user
     * may edit the loaded form.
     */
    private fun updateUserPermission() {
        // Does nothing until both form and projectUser are set. Because both onFormLoaded and
        // onProjectUserChanged call this, either may arrive first, and a later change recomputes
        // the permission.
        form?.let { form ->
            projectUser?.let { projectUser ->
                val eligibility = FormService.computeProjectRoleLevelPermissionRequiredToEditFormNonMetaData(
                        form = form,
                        userId = projectUser.userId,
                        role = projectUser.role
                )

                // The eligibility from FormService becomes a plain boolean through PermissionGuard
                // before it reaches the view.
                view.setUserPermission(
                        userHasPermissionToEditForm = PermissionGuard.isAllowed(eligibility)
                )
            }
        }
    }

    /**
     * Start and complete notifications carry no data needed here, so they do nothing.
     */
    override fun onAttachmentsStarted() = Unit

    override fun onSignsStarted() = Unit

    override fun onDataTypesLoaded(inputValues: List<RecordInputValue.DataType>) {
        this.dataTypes = inputValues
        submitIfReady()
    }

    /**
     * Error callbacks are ignored, so the matching field stays null and submitIfReady keeps
     * waiting.
     */
    override fun onSignsError(throwable: Throwable) = Unit

    override fun onFloorplansLoaded(inputValues: List<RecordInputValue.Floorplan>) {
        this.floorplans = inputValues
        submitIfReady()
    }

    override fun onSectionRecordLoaded(formSectionRecord: FormSectionRecord) {
        this.formSectionRecord = formSectionRecord
        submitIfReady()
    }

    override fun onStatusError(throwable: Throwable) = Unit

    override fun onFloorplansComplete() = Unit

    override fun onSectionRecordError(throwable: Throwable?) = Unit

    override fun onInputsError(throwable: Throwable) = Unit

    override fun onUsersStarted() = Unit

    /**
     * Only the plain Project is kept from the FatProject.
     */
    override fun onProjectFound(fatProject: FatProject) {
        this.project = fatProject.project
        submitIfReady()
    }

    override fun onSectionRecordComplete() = Unit

    override fun onFormError(throwable: Throwable) = Unit

    override fun onFormStarted() = Unit

    override fun onStatusLoaded(status: FormTemplateFormStatus) {
        formEditable = status.isEditable
        submitIfReady()
    }

    override fun onInputsComplete() = Unit

    /**
     * Sets editability without calling submitIfReady, so the items are built only when a later
     * data callback or refreshItems arrives.
     */
    override fun onStatusNotEditable() {
        formEditable = false
    }

    override fun onFormDataTypesComplete() = Unit

    override fun onAttachmentsLoaded(inputValues: List<RecordInputValue.Attachment>) {
        attachments = inputValues
        submitIfReady()
    }

    /**
     * Rebuilds the items from the cached data and has no effect until every required field is set.
     */
    override fun refreshItems() {
        submitIfReady()
    }

    /**
     * With no project found, the project field stays null and the items are not built.
     */
    override fun onProjectMissing(projectId: UUID) = Unit

    override fun onFloorplansError(throwable: Throwable) = Unit

    override fun onFormComplete() = Unit

    override fun onFormLoaded(form: Form) {
        this.form = form
        updateUserPermission()
    }

    override fun onProjectUserChanged(projectUser: ProjectUser) {
        this.projectUser = projectUser
        updateUserPermission()
    }

    override fun onStatusComplete() = Unit

    override fun onFormDataTypesLoaded(formDataTypes: List<FormDataType>) {
        this.formDataTypes = formDataTypes
        submitIfReady()
    }

    override fun onAttachmentsError(t: Throwable) = Unit

    override fun showDataTypesError(throwable: Throwable) = Unit

    override fun onFormDataTypesError(throwable: Throwable) = Unit

    override fun onInputsLoaded(formSectionRecordInputs: List<FormSectionRecordInput>) {
        this.formSectionRecordInputs = formSectionRecordInputs
        submitIfReady()
    }

    override fun onUsersLoaded(inputValues: List<RecordInputValue.User>) {
        this.users = inputValues
        submitIfReady()
    }

    override fun onDataTypesComplete() = Unit

    override fun onUsersError(throwable: Throwable) = Unit

    override fun onSignsLoaded(inputValues: List<RecordInputValue.Sign>) {
        // Stops the trace when the signs arrive, before any items are built or shown.
        formPerformanceTracer.stopTrace()
        this.signs = inputValues
        submitIfReady()
    }

    /**
     * allowCreatingOrEditing is the formEditable value captured when the loader was started, not
     * the current field.
     */
    private inner class ItemsSubscriber(private val allowCreatingOrEditing: Boolean) : SingleSubscriber<List<AdapterItem<*>>>() {

        private fun emitItems(adapterItems: List<AdapterItem<*>>) {
            val elapsed = System.currentTimeMillis() - lastEmitTime

            // An emit from 250 to 1000 ms after the last one is held back until just after 1000 ms.
            // For example, emits at 0, 100 and 300 ms: the one at 300 shows at 1001, while one at
            // 1200 would show at once.
            if (elapsed >= 250 && elapsed <= 1000) {
                // The delayed retry calls emitItems again; by then elapsed exceeds 1000 ms, so it
                // shows the items unless a newer emit has reset lastEmitTime.
                deps.schedulers().mainThreadScheduler().createWorker()
                        .schedule({ emitItems(adapterItems) }, 1001 - elapsed, TimeUnit.MILLISECONDS)
                return
            }
            // Updated only when items are actually shown. Emits under 250 ms apart pass through at
            // once, for example 0 then 100 ms.
            lastEmitTime = System.currentTimeMillis()
            // For an editable form, one extra item keyed by recordIdKey and carrying recordValueId
            // is appended after the loader's items.
            view.showItems(adapterItems = if (allowCreatingOrEditing) {
                adapterItems + AdapterItemImpl(recordValueId, recordValueId, recordIdKey)
            } else {
                adapterItems
            }, allowCreatingOrEditing = allowCreatingOrEditing)
        }

        override fun onSuccess(t: List<AdapterItem<*>>) {
            emitItems(t)
        }

        /**
         * A failed build is logged and shown as an empty list, going through the same spacing as a
         * success, so the view's previous items are replaced.
         */
        override fun onError(error: Throwable) {
            Lumber.logger.d(error)
            emitItems(emptyList())
        }
    }

    /**
     * Implemented by the screen. It gets the presenter once at construction and then receives the
     * items and the permission flag.
     */
    interface FormView : View2 {
        fun attachPresenter(presenter: FormListenerBridge)
        fun showItems(adapterItems: List<AdapterItem<*>>, allowCreatingOrEditing: Boolean)
        fun setUserPermission(userHasPermissionToEditForm: Boolean)
    }

    companion object {
        /**
         * Item keys handed to RecordItemsLoader; of these, only recordIdKey is used directly here,
         * for the trailing record id item.
         */
        val projectLoaderKey = ItemInfoImpl(ClassTagProvider.provide(), RecordValueItem::class.java)
        val formLoaderKey = ItemInfoImpl(ClassTagProvider.provide(), FieldMessage::class.java)
        val formStatusKey = ItemInfoImpl(ClassTagProvider.provide(), FieldMessage.InputMessage::class.java)
        val formSectionKey = ItemInfoImpl(ClassTagProvider.provide(), FieldMessage.InputMessage::class.java)
        val formRecordKey = ItemInfoImpl(ClassTagProvider.provide(), FormItem::class.java)
        val formDataKey = ItemInfoImpl(ClassTagProvider.provide(), AttachmentItem::class.java)
        val formSectionRecordKey = ItemInfoImpl(ClassTagProvider.provide(), AttachmentItemList::class.java)
        val recordValueKey = ItemInfoImpl(ClassTagProvider.provide(), FormRecordItem::class.java)
        val recordKey = ItemInfoImpl(ClassTagProvider.provide(), UserListInputViewModel::class.java)
        val fieldKey = ItemInfoImpl(ClassTagProvider.provide(), SignInputValue.FreeHandSign::class.java)
        val fieldTypeKey = ItemInfoImpl(ClassTagProvider.provide(), SignInputValue.AutoGeneratedSign::class.java)
        val recordIdKey = ItemInfoImpl(ClassTagProvider.provide(), UUID::class.java)
        private val userKey = ItemInfoImpl(ClassTagProvider.provide(), AttachmentFieldName::class.java)
        val loadKey = ItemInfoImpl(ClassTagProvider.provide(), AttachmentItem::class.java)
        val saveKey = ItemInfoImpl(ClassTagProvider.provide(), AttachmentItem::class.java)
        val deleteKey = ItemInfoImpl(ClassTagProvider.provide(), AttachmentItem::class.java)
    }

    /**
     * The constructor's callback has this type and is passed unchanged to RecordItemsLoader.
     */
    interface PresenterCallback : RecordItemsLoader.RecordItemsCallback
}
