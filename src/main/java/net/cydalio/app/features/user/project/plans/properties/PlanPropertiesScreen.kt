/*
 * Displays a plan's properties screen and carries out the presenter's view calls: it sets toolbar
 * titles, forwards item lists and the tag-delete flag to the adapter, and stores the plan and
 * permission level. Clicks on name or description rows open prompt dialogs through the permission
 * dispatcher. Tag, sheet and edit actions go to PlanEditCallbacks with the current plan. Until
 * showPlan has run, those actions do nothing.
 */
package net.cydalio.app.features.user.project.plans.properties

import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.emptystate.attachTextEmptyState
import app.markup2.PermissionGuard
import app.plans2.PlanEditCallbacks
import app.ui.viewext.ViewUtils
import app.ui.views.ActionModeSelector
import adapter.AdapterItem
import dialogs.PromptDialog2
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.plans.properties.PlanPropertiesPresenter.PlanPropertiesView
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.app.ui.lib.InputTypeFlags
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.lib.RecyclerViewScrollStateRestorer
import net.cydalio.models.Sheet
import net.cydalio.models.lib.Plan
import java.util.UUID

class PlanPropertiesScreen(
    rootView: ViewGroup, planName: String, projectId: UUID, planDescription: String,
    appComponent: AppComponent, appBarIconManager: ToolbarActions,
    private val callback: PlanEditCallbacks
) : BaseMvpView(rootView.context), ActionModeSelector.SelectionCallback, PlanPropertiesView,
    PlanPropertiesAdapter.AdapterCallbacks {
    /**
     * Dispatcher that edit dialogs must pass through before they open.
     */
    private val permissionChecker: ActionDispatcher = ActionDispatcher(rootView, projectId, appComponent)
    private val adapter: PlanPropertiesAdapter
    private val uuidSelectionListener: ActionModeSelector<in UUID>
    private val toolbar: Toolbar
    private var plan: Plan? = null
    /**
     * Stays null until the presenter calls setPermission and is then passed to the dispatcher
     * unchanged.
     */
    private var permissionLevel: PermissionGuard.PermissionCheck? = null

    private fun runWithPermission(onPermissionGranted: () -> Unit) {
        permissionChecker.dispatch(ActionDispatcher.ActionType.ActionWithCallback(permissionLevel, onPermissionGranted))
    }

    private fun setTitles(planName: String, planDescription: String) {
        toolbar.title = planName
        toolbar.subtitle = planDescription
    }

    /**
     * Returns early if no plan is shown yet; the dialog opens only inside the permission callback,
     * and the entered text is applied to the plan captured at click time.
     */
    private fun editDescription() {
        val plan = plan ?: return
        runWithPermission {
            val prompt = PromptDialog2.showPrompt(context,
                    getResourceString(R.string.fw_description),
                    plan.floorplanInfo.description,
                    inputType = InputTypeFlags.getCapitalizedTextFlags(true, true, true),
                    minLength = callback.getSheetCount(), maxLength = callback.getTagCount(),
                    callback = object : PromptDialog2.PromptCallback {
                        override fun onTextEntered(text: String) {
                            callback.changeDescription(text, plan)
                        }
                    })
            showDialog(prompt)
        }
    }

    /**
     * Same flow as editDescription but for the name, ending in renamePlan.
     */
    private fun editName() {
        val plan = plan ?: return
        runWithPermission {
            val dialog = PromptDialog2.showPrompt(context,
                    getResourceString(R.string.fw_plan_name),
                    plan.floorplanInfo.name,
                    inputType = InputTypeFlags.getCapitalizedTextFlags(true, true, true),
                    minLength = callback.getPlanPosition(), maxLength = callback.getPlanIndex(),
                    callback = object : PromptDialog2.PromptCallback {
                        override fun onTextEntered(text: String) {
                            callback.renamePlan(text, plan)
                        }
                    })
            showDialog(dialog)
        }
    }

    /**
     * Refreshes every row so selection state is redrawn.
     */
    override fun onSelectionChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun setPermission(permission: PermissionGuard.PermissionCheck) {
        this.permissionLevel = permission
    }

    override fun setCanDeleteTags(canDeleteTags: Boolean) {
        adapter.setCanDeleteTags(canDeleteTags)
    }

    /**
     * Tag and sheet events are dropped while no plan has been shown.
     */
    override fun onTagAdded(tagName: String) {
        plan?.let { callback.addTag(tagName, it) }
    }

    override fun showItems(adapterItems: List<AdapterItem<*>>, planAlreadyTaggedAs: Set<String>, newPossibleTagsForPlan: List<String>) {
        adapter.updateItems(adapterItems, planAlreadyTaggedAs, newPossibleTagsForPlan)
    }

    override fun onTagDeleteRequested(tagName: String) {
        plan?.let { callback.removeTag(tagName, it) }
    }

    override fun showError(text: String) {
    }


    /**
     * Ends any active selection mode before the base invalidation runs.
     */
    override fun invalidate2() {
        uuidSelectionListener.finishActionMode()
        super<BaseMvpView>.invalidate2()
    }

    override fun onSheetSelected(sheet: Sheet) {
        plan?.let { callback.assignSheet(sheet, it) }
    }

    /**
     * Only name and description entries react to clicks.
     */
    override fun onEntryClicked(entryInfo: PlanPropertiesDetailsEntry) {
        when (entryInfo.type) {
            PlanPropertiesDetailsEntry.Type.NAME -> editName()
            PlanPropertiesDetailsEntry.Type.DESCRIPTION -> editDescription()
            else -> {}
        }
    }

    /**
     * The toolbar and selector are created first because the adapter needs the selector; the
     * adapter uses the presenter's item keys to tell row kinds apart.
     */
    init {
        toolbar = ViewUtils.findViewTyped(rootView, R.id.fw_app_toolbar)
        uuidSelectionListener = ActionModeSelector(this)
        adapter = PlanPropertiesAdapter(context, uuidSelectionListener,
                PlanPropertiesPresenter.headerItemKey,
                PlanPropertiesPresenter.detailsItemKey,
                PlanPropertiesPresenter.sheetItemKey,
                PlanPropertiesPresenter.tagItemKey,
                PlanPropertiesPresenter.addTagItemKey, this)
        // Shows the nothing-here text whenever the adapter is empty.
        attachTextEmptyState(adapter, rootView, R.string.fw_es_nothing)
        val dividerItemDecoration = VerticalHybridDividerItemDecoration(context, adapter)
        val listView: RecyclerView = ViewUtils.findViewTyped(rootView, R.id.list)
        listView.adapter = adapter
        listView.addItemDecoration(dividerItemDecoration)
        listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        appBarIconManager.setupToolbar(toolbar)
        // The constructor's name and description serve as titles until showPlan supplies the
        // loaded plan's values.
        setTitles(planName, planDescription)
        // Restores the list's scroll position through a listener tied to the list and adapter.
        addListener(RecyclerViewScrollStateRestorer.create(listView, adapter))
    }

    override fun showPlan(plan: Plan) {
        this.plan = plan
        // A null description shows as an empty subtitle.
        setTitles(plan.floorplanInfo.name, plan.floorplanInfo.description.orEmpty())
    }
}
