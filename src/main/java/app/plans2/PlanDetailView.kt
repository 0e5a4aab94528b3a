/*
 * Plan detail screen that shows a sheet's description and notes and lets the user edit them
 * through prompt dialogs. The presenter pushes state in through showSheet and showPermission.
 * Click handlers read that state and route each edit through the action dispatcher with the stored
 * permission check. Only then do they open a prompt, whose result goes to the SheetEditListener
 * together with the sheet that was clicked. Clicks do nothing until showSheet has supplied a
 * sheet.
 */
package app.plans2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.markup2.PermissionGuard
import app.presenters.ProjectUserPermissionPresenter
import app.ui.callbacks.SheetEditListener
import app.ui.viewext.ViewUtils
import dialogs.PromptDialog2
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.app.ui.lib.InputTypeFlags
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.models.Sheet

class PlanDetailView(
        private val rootView: ViewGroup,
        projectId: UUID,
        appComponent: AppComponent,
        planName: String,
        planDescription: String,
        appBarIconManager: ToolbarActions,
        private val callback: SheetEditListener
) : BaseMvpView(rootView.context), ProjectUserPermissionPresenter.ProjectUserPermissionView {

    /**
     * Set only by showSheet and null until then; both click handlers return early while it is
     * null.
     */
    private var sheet: Sheet? = null
    /**
     * Passed unchanged to the dispatcher on every edit, including while still null before
     * showPermission runs.
     */
    private var permission: PermissionGuard.PermissionCheck? = null
    private val descriptionView: TextView = ViewUtils.findViewTyped(rootView, R.id.description)
    private val notesView: TextView = ViewUtils.findViewTyped(rootView, R.id.notes)
    /**
     * Resolved once at construction and shown wherever the sheet has no description or no notes.
     */
    private val notAvailableText = getResourceString(R.string.fw_not_available_short_form)
    private val permissionRequester = ActionDispatcher(rootView, projectId, appComponent)

    /**
     * The toolbar is titled before it is handed to the icon manager, so setup sees the final title
     * and subtitle. The click listeners are bound once here and read the current sheet at click
     * time.
     */
    init {
        ViewUtils.findViewTyped<Toolbar>(rootView, R.id.fw_app_toolbar).apply {
            this.title = planName
            this.subtitle = planDescription
        }.also {
            appBarIconManager.setupToolbar(it)
        }
        bindDescriptionClick()
        bindNotesClick()
    }

    /**
     * Wraps the action in a dispatch request carrying the current permission check; the dispatcher
     * decides whether and when the action runs.
     */
    private fun requestPermission(onPermissionGranted: () -> Unit) {
        permissionRequester.dispatch(
                ActionDispatcher.ActionType.ActionWithCallback(permission, onPermissionGranted)
        )
    }

    /**
     * The sheet is captured when the container is tapped, so the saved text goes to that sheet
     * even if showSheet replaces it before the user confirms.
     */
    private fun bindDescriptionClick() {
        ViewUtils.requireView(rootView, R.id.description_container).setOnClickListener {
            sheet?.run {
                requestPermission {
                    showDialog(
                            PromptDialog2.showPrompt(
                                    context,
                                    getResourceString(R.string.fw_description),
                                    description,
                                    inputType = InputTypeFlags.getCapitalizedTextFlags(true, true, true),
                                    minLength = callback.sortOrder,
                                    maxLength = callback.index,
                                    callback = object : PromptDialog2.PromptCallback {
                                        // this@run is the Sheet from the enclosing sheet?.run, not
                                        // the anonymous callback object.
                                        override fun onTextEntered(text: String) {
                                            callback.setDescription(text, this@run)
                                        }
                                    }
                            )
                    )
                }
            }
        }
    }

    /**
     * Mirrors bindDescriptionClick but edits the notes field and reports through setNotes.
     */
    private fun bindNotesClick() {
        ViewUtils.requireView(rootView, R.id.notes_container).setOnClickListener {
            sheet?.run {
                requestPermission {
                    showDialog(
                            PromptDialog2.showPrompt(
                                    context,
                                    getResourceString(R.string.fw_notes),
                                    notes,
                                    inputType = InputTypeFlags.getCapitalizedTextFlags(true, true, true),
                                    minLength = 0,
                                    maxLength = 0,
                                    callback = object : PromptDialog2.PromptCallback {
                                        override fun onTextEntered(text: String) {
                                            callback.setNotes(text, this@run)
                                        }
                                    }
                            )
                    )
                }
            }
        }
    }

    /**
     * A null description or null notes shows the not-available text instead of an empty view.
     */
    override fun showSheet(sheet: Sheet) {
        this.sheet = sheet
        descriptionView.text = sheet.description ?: notAvailableText
        notesView.text = sheet.notes ?: notAvailableText
    }

    /**
     * Only stored; it is used on the next edit click.
     */
    override fun showPermission(permission: PermissionGuard.PermissionCheck) {
        this.permission = permission
    }
}
