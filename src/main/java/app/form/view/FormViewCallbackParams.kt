package app.form.view

import app.solsara.FormUpdateTracker
import java.util.UUID
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.SingleRequestRunner

/**
 * What the form detail handlers need to know of the form shown and of the screen that shows it.
 */
class FormViewCallbackParams(
    val formId: UUID,
    val currentUserId: Long,
    val formName: String,
    val formSequenceNumber: Long?,
    val formTemplateName: String,
    val isFillableForm: Boolean,
    val projectId: UUID,
    val subscriberForUi: SingleRequestRunner,
    val appComponent: AppComponent,
    val formUpdateTracker: FormUpdateTracker?,
)
