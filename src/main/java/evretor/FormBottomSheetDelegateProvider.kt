/*
 * Bundles factories that create the presenter or view model for each form bottom sheet: project
 * users, user selection, plan selection and data type values.
 */
package evretor

import app.features.datatypevalues.FormDataTypeValuePresenter
import app.fields.FieldMessage
import app.fields.FormRecordItem
import app.fields.UserListInputViewModel
import app.ui.userselection.UserSelectionViewModel
import net.cydalio.app.ui.mvpViews.ProjectUsersPresenter
import plan.selection.PlanSelectionDelegate

/**
 * Every factory except the users one takes the item the sheet opens for, so a new delegate is
 * built for each item.
 */
data class FormBottomSheetDelegateProvider(
    val provideUserAssigneeDelegate: () -> ProjectUsersPresenter,
    val provideUserSelectionDelegate: (data: UserListInputViewModel) -> UserSelectionViewModel,
    val providePlanSelectionDelegate: (data: FormRecordItem) -> PlanSelectionDelegate,
    val provideDataTypeValuesSelectionDelegate: (inputMessage: FieldMessage.InputMessage) -> FormDataTypeValuePresenter,
)
