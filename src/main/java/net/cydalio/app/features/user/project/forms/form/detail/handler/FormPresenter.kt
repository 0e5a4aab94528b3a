/*
 * Declares the edit operations a form-detail view can request: status transition, owner, start
 * date, due date, name and deletion. Results for status and name come back through weakly held
 * listeners.
 */
package net.cydalio.app.features.user.project.forms.form.detail.handler

import app.canvas.widgets.EditingResultListener
import app.form.view.FormViewListener
import java.lang.ref.WeakReference
import net.cydalio.models.Form
import net.cydalio.models.FormTemplateFormStatus
import org.joda.time.LocalDate

interface FormPresenter : FormViewListener {

    fun transitionStatus(
        newStatus: FormTemplateFormStatus,
        form: Form,
        listenerRef: WeakReference<FormDetailView.InvalidEntitiesListener?>
    )

    fun updateOwner(newOwnerUserId: Long, form: Form)

    fun updateStartDate(newStartDate: LocalDate, form: Form)

    /**
     * A null newDueDate means removing the due date, which the implementation records as REMOVED.
     */
    fun updateDueDate(newDueDate: LocalDate?, form: Form)

    fun updateName(
        newTitle: String,
        form: Form,
        resultListenerRef: WeakReference<EditingResultListener?>
    )

    fun onFormDeleted()
}
