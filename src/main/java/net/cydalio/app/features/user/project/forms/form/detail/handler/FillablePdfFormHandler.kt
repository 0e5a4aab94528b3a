/*
 * Forwards a form's fillable PDF record input and its refresh and role queries to a controller.
 * The calls arrive through the overridden methods and go to ControllerCallback. That callback is
 * held only weakly, so once the controller is collected, submitting and refreshing do nothing and
 * the role query returns a fallback value.
 */
package net.cydalio.app.features.user.project.forms.form.detail.handler

import app.form.view.FormViewCallbackParams
import app.form3.FormRecordHandler
import app.util.ContextStringProvider
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.app.ui.models.fromFillablePdfResource
import net.cydalio.models.FillablePdfFormAttachment
import net.cydalio.models.FillablePdfFormTemplateAttachment
import net.cydalio.models.FillablePdfResource
import net.cydalio.models.lib.ProjectUserRole
import java.lang.ref.WeakReference
import java.util.UUID

class FillablePdfFormHandler(
    private val params: FormViewCallbackParams,
    private val stringProvider: ContextStringProvider,
    callbackWr: WeakReference<BaseFormDetailPresenter.Callback>,
    private val controllerCallback: WeakReference<ControllerCallback>,
) : BaseFormDetailPresenter(params, callbackWr), FormRecordHandler {

    override fun submitRecordInput(
        fillablePdfResource: FillablePdfResource,
        recordInputId: UUID,
        recordValueId: UUID
    ) {
        controllerCallback.get()?.apply {
            // The source tag follows the resource's concrete type: form attachment, template
            // attachment, or UNKNOWN for any other FillablePdfResource.
            val source = when(fillablePdfResource) {
                is FillablePdfFormAttachment -> FileInfo.Source.FILLABLE_PDF_ATTACHMENT
                is FillablePdfFormTemplateAttachment -> FileInfo.Source.FILLABLE_PDF_TEMPLATE_ATTACHMENT
                else -> FileInfo.Source.UNKNOWN
            }
            // Builds the file info from the resource, both record IDs and this form's id, and asks
            // for it to be cached under FILLABLE_PDF.
            showFileInfo(
                fillablePdfFileInfo = FileInfoImpl.fromFillablePdfResource(
                    fillablePdfFormResource = fillablePdfResource,
                    recordInputId = recordInputId,
                    recordValueId = recordValueId,
                    formId = params.formId,
                    fillablePdfSource = source
                ),
                CacheDirectory.FILLABLE_PDF
            )
        }
    }

    interface ControllerCallback {
        fun refresh()
        fun showFileInfo(fillablePdfFileInfo: FileInfo, cacheDirectory: CacheDirectory)
        fun getUserRole(): ProjectUserRole?
    }

    /**
     * Returns UNKNOWN when the controller has been collected or reports no role.
     */
    override fun getCurrentUserRole(): ProjectUserRole =
        controllerCallback.get()?.getUserRole() ?: ProjectUserRole.UNKNOWN

    override fun refreshForm() {
        controllerCallback.get()?.refresh()
    }
}
