/*
 * Chooses between the fillable-form implementation and the older form implementation, both for the
 * accessibility checker controller and for the navigation stack that opens a form. Both functions
 * pick the fillable variant when the redesign flag is on, and otherwise only for fillable (PDF)
 * forms. The fillable flag is also passed along, so the fillable variant knows which case it is
 * in. The checker takes that flag as a Boolean argument, while the route reads it from
 * form.isPDFForm.
 */
package app.forms.factory

import app.form3.FillableFormController
import app.form3.FormController
import app.navigation.FillableFormStackBuilder
import app.navigation.FormStackBuilder
import app.navigation.ProjectStackBuilder
import app.navigation.StackBuilder
import net.cydalio.app.ui.controllers.authenticated.AccessibilityCheckerController
import net.cydalio.models.Form
import java.util.UUID

object AccessibilityCheckerFactory {

    /**
     * Returns the AccessibilityCheckerController for the old form builder,
     * or the one for the new form builder when the forms redesign is
     * enabled or the form is fillable.
     */
    fun createAccessibilityChecker(
        formId: UUID,
        formName: String,
        formSequenceNumber: Long?,
        formTemplateName: String,
        includeInviteUserOption: Boolean,
        projectId: UUID,
        isFormCreation: Boolean,
        isFillableForm: Boolean,
        isFormsRedesignEnabled: Boolean
    ): AccessibilityCheckerController {
        // Example: with the redesign off and isFillableForm false this gives FormController, and
        // if either flag is true it gives FillableFormController.
        return when (isFormsRedesignEnabled || isFillableForm) {
            true -> {
                FillableFormController.createAccessibilityChecker(
                    projectId = projectId,
                    formId = formId,
                    formName = formName,
                    formSequenceNumber = formSequenceNumber,
                    formTemplateName = formTemplateName,
                    includeInviteUserOption = includeInviteUserOption,
                    isFormCreation = isFormCreation,
                    isFillableForm = isFillableForm
                )
            }
            else -> {
                // The older controller takes no fillable flag, because it is only reached when
                // that flag is false.
                FormController.createAccessibilityChecker(
                    projectId = projectId,
                    formId = formId,
                    formSequenceNumber = formSequenceNumber,
                    formName = formName,
                    formTemplateName = formTemplateName,
                    includeInviteUserOption = includeInviteUserOption,
                    isFormCreation = isFormCreation
                )
            }
        }
    }

    fun createFormRoute(
        isFormsRedesignEnabled: Boolean,
        form: Form,
        formTemplateName: String,
        projectId: UUID,
        projectStackBuilder: ProjectStackBuilder
    ): StackBuilder {
        return if (form.isPDFForm || isFormsRedesignEnabled) {
            // isFillableForm carries the PDF flag, so with the redesign on and a non-PDF form it
            // is false while this builder is still used.
            FillableFormStackBuilder(
                projectId,
                formId = form.id,
                formName = form.name,
                formSequenceNumber = form.sequenceNumber,
                formTemplateName = formTemplateName,
                projectStackBuilder = projectStackBuilder,
                isFillableForm = form.isPDFForm
            )
        } else {
            FormStackBuilder(
                projectId,
                formId = form.id,
                formName = form.name,
                formSequenceNumber = form.sequenceNumber,
                formTemplateName = formTemplateName,
                projectStackBuilder = projectStackBuilder
            )
        }
    }
}
