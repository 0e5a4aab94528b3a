/*
 * Renders one project's forms list and its toolbar, and turns user actions into calls on the
 * presenter and FormCreator interfaces. The constructor wires a FormListAdapter into the layout's
 * RecyclerView with an empty state, dividers and FAB spacing. It also builds the toolbar menu and
 * starts a load-time trace. The presenter pushes in items, permission state and form lists used
 * for search suggestions, and a tapped form goes to the FormCreator callback. Creating a form
 * starts at the FAB and runs through ActionDispatcher, a template picker and a name prompt before
 * the callback's createForm is called.
 */
package app.forms3

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import dialogs.PromptDialog2
import app.emptystate.FilterableSearchCallback
import app.emptystate.attachEmptyState
import app.forms.FormCreator
import app.forms2.FormListPresenter
import adapter.AdapterItem
import app.markup2.PermissionGuard
import app.dialog3.DialogHandle
import app.perf.PerfTrace
import app.ui.decor.FabItemDecoration
import app.ui.viewext.ThemeColors
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import form.template.picker.FormTemplatePicker
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.CollapsedFoldersPrefs
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.FoldersToggleIcon
import net.cydalio.app.ui.lib.InputTypeFlags
import net.cydalio.app.ui.lib.SearchBarController
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.app.ui.lib.search.SpecialMentionSearchController
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.lib.RecyclerViewScrollStateRestorer
import net.cydalio.app.ui.mvpViews.lib.SearchQueryPersister
import net.cydalio.models.Form
import net.cydalio.models.FormTemplate
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import net.cydalio.widgets.views.SearchView
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.themes.R as ThemesR

class FormsView(private val projectId: UUID, ui: AddFormLayout, appBarIconManager: ToolbarActions, private val appComponent: AppComponent, private val callback: FormCreator) : BaseMvpView(ui.context), FormListPresenter.View, ActionDispatcher.DialogCallback, SearchBarController.SearchListener, FormListAdapter.FormListCallback {
    private val adapter: FormListAdapter = FormListAdapter(context, FormListPresenter.formItemInfo, FormListPresenter.folderItemInfo, this)
    /**
     * Last non-null list received from the presenter, kept so that a search opened later can be
     * seeded with it.
     */
    private var forms = listOf<FormWithUserAndStatusInfo>()
    private val foldersToggle = FoldersToggleIcon(context, false)
    /**
     * Null until the presenter calls applyPermission; it is passed to the dispatcher unchanged
     * when the FAB is tapped.
     */
    private var permissionState: PermissionGuard.PermissionCheck? = null
    /**
     * Rebuilt on every onSearchOpened and null before the first search, so suggestion updates
     * before then only refresh the cached list.
     */
    private var searchController: SpecialMentionSearchController? = null
    private val actionHandler = ActionDispatcher(ui.recyclerView, projectId, appComponent)
    private val searchDelegate: SearchBarController = SearchBarController(ui, enableKbSuggestionsView = true, callback = this, hintRes = R.string.fw_form_name_assignee_tag_hint)
    private val toolbar: Toolbar = ui.toolbar
    /**
     * Starts as soon as the view is constructed and is tagged with the tab name and project id. It
     * gets a record count in setItems or is cancelled by LoadingCanceller when the view resumes.
     */
    private val trace: PerfTrace = appComponent.eventTracker.startTrace("Tab_Loading_Performance")
            .putAttributes("Tab_Name" to "Forms", "project_id" to projectId.toString())

    init {
        addLifecycleListener(LoadingCanceller(trace))
        // Passes the adapter's filter patterns and filter along with two sets of texts: the
        // no-forms texts and a separate search-mode text.
        adapter.attachEmptyState(ui.rootLayout,
                                 R.drawable.fw_empty_state_forms,
                                 R.string.fw_es_no_forms_description,
                                 R.string.fw_es_no_forms_header,
                                 R.string.fw_es_no_values_search_mode,
                                 adapter.getFilterPatterns(),
                                 FilterableSearchCallback(adapter.filter))

        val fabDecoration = FabItemDecoration(ui.fab, adapter)
        val decoration = VerticalHybridDividerItemDecoration(context, adapter)

        ui.recyclerView.adapter = adapter
        ui.recyclerView.addItemDecoration(decoration)
        ui.recyclerView.addItemDecoration(fabDecoration)
        ui.recyclerView.layoutManager = LinearLayoutManager(context)
        ui.fab.setImageDrawable(IconicsDrawable(context, GoogleMaterial.Icon.gmd_add).colorRes(ThemesR.color.fw_icon_color_on_dark_bg).sizeRes(R.dimen.fw_fab_drawable_size).respectFontBounds(true))
        ui.fab.setOnClickListener { onFabClick(it) }

        toolbar.setTitle(R.string.fw_forms)
        appBarIconManager.setupToolbar(toolbar)
        toolbar.setOnMenuItemClickListener { onMenuItemClick(it) }
        // Menus are inflated in order: forms, then the folders toggle, then search.
        // findItem(R.id.search) below works only after fw_search has been inflated.
        toolbar.inflateMenu(R.menu.forms)
        foldersToggle.applyToMenu(toolbar.menu)
        toolbar.inflateMenu(R.menu.fw_search)
        toolbar.menu.findItem(R.id.search).setIcon(
                IconicsDrawable(context, CydalioIcons.Icon.fwi_search)
                        .color(ThemeColors.primaryIconColor(context))
                        .actionBar()
                        .respectFontBounds(true)
        )

        addLifecycleListener(RecyclerViewScrollStateRestorer.create(ui.recyclerView, adapter))
        addLifecycleListener(SearchQueryPersister(appComponent.navigator, searchDelegate))
    }

    override fun setItems(adapterItems: List<AdapterItem<*>>,
                           folderIdToFormsCountMap: Map<UUID, Int>,
                           totalNumberOfActiveFolders: Int) {
        adapter.updateItems(adapterItems, folderIdToFormsCountMap, totalNumberOfActiveFolders)

        // An empty list records no count, so the trace is left to LoadingCanceller.
        if (adapterItems.isNotEmpty()) {
            trace.recordFinalMetric("Record_Count", adapterItems.size)
        }
    }

    /**
     * Returns true only for the folders toggle and search ids; false tells the toolbar the click
     * was not consumed here.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_folders_state_toggler -> {
                adapter.toggleAllFolders()
                true
            }
            R.id.search -> {
                searchDelegate.show()
                true
            }
            else -> false
        }
    }

    override fun onAllFoldersCollapsedChanged(areAllFoldersCollapsed: Boolean) {
        foldersToggle.setCollapsed(areAllFoldersCollapsed)
    }

    /**
     * Dialogs produced by ActionDispatcher come back through this callback and are shown by the
     * base view.
     */
    override fun onResult(dialog: DialogHandle) = showDialog(dialog)

    override fun setFilterName(filterName: String) {
        toolbar.subtitle = filterName
    }

    override fun showError(text: String) {

    }

    /**
     * A null argument keeps the cached list, which lets onSearchOpened seed a new search without
     * fresh data. The search controller is updated only if a search has been opened.
     */
    override fun setFormBasedSuggestionsIfPossible(forms: List<FormWithUserAndStatusInfo>?) {
        if (forms != null) {
            this.forms = forms
        }
        searchController?.let {
            it.setForms(this.forms)
        }
    }

    override fun onFormClicked(form: Form) {
        callback.onFormLoaded(form)
    }

    /**
     * Ignores the saved bundle and reads collapsed folder ids from CollapsedFoldersPrefs instead,
     * dropping null entries.
     */
    override fun restoreSubClassState(savedState: Bundle) {
        this.adapter.setCollapsedFolders(CollapsedFoldersPrefs.loadCollapsedFolderIds(context).filterNotNull().toSet())
    }

    /**
     * Writes the adapter's folder ids to CollapsedFoldersPrefs as a side effect and returns an
     * empty bundle; restoreSubClassState reads them back from prefs.
     */
    override fun saveSubClassState() = Bundle().apply {
        CollapsedFoldersPrefs.saveCollapsedFolderIds(context, adapter.getFolderIds())
    }

    override fun applyPermission(permission: PermissionGuard.PermissionCheck) {
        this.permissionState = permission
    }

    private fun onFabClick(view: View) = openCreateForm()

    /**
     * The lambda is handed to ActionDispatcher together with the current permission state. It
     * opens the template picker, and the picked template continues in TemplateSelectionListener.
     */
    private fun openCreateForm() {
        actionHandler.dispatch(ActionDispatcher.ActionType.WithDialog(permissionState,
                                                                                 {
                                                                                     showDialog(FormTemplatePicker.showFormTemplatePicker(context, projectId, appComponent, TemplateSelectionListener()))
                                                                                 },
                                                                                 WeakReference(this)))
    }

    private fun dataStore() = appComponent.eventBus

    /**
     * A fresh search controller is built each time the search bar opens. The call without an
     * argument then fills it with the cached forms straight away.
     */
    override fun onSearchOpened(searchView: SearchView) {
        searchController = SpecialMentionSearchController.create(context, dataStore(), projectId, searchView, FormListPresenter.formItemInfo, adapter, appComponent.config)
        setFormBasedSuggestionsIfPossible()
    }

    /**
     * Cancels the load trace when the view resumes, so a trace that never got a record count does
     * not stay open.
     */
    private class LoadingCanceller(private val trace: PerfTrace) : BaseMvpView.Listener {
        override fun onResume() {
            trace.cancel()
        }
    }

    inner class TemplateSelectionListener : FormTemplatePicker.FormTemplateSelectionCallback {
        /**
         * Asks for the form name; the length limits come from the FormCreator callback, and the
         * chosen template is carried along in FormNameCallback.
         */
        override fun onFormTemplateSelected(formTemplate: FormTemplate) {
            showDialog(PromptDialog2.showPrompt(context,
                                                getResourceString(R.string.fw_form_description),
                                                inputType = InputTypeFlags.getCapitalizedTextFlags(true, true, false),
                                                minLength = callback.getFormKind(),
                                                maxLength = callback.getMaxNameLength(),
                                                callback = FormNameCallback(this@FormsView, formTemplate)))
        }

        /**
         * Takes the outer view explicitly. onCancelled does nothing, so dismissing the prompt
         * creates no form, while entered text goes to createForm with the selected template.
         */
        inner class FormNameCallback(private val formsView: FormsView,
                                     private val formTemplate: FormTemplate) : PromptDialog2.PromptCallback {
            override fun onCancelled() {}

            override fun onTextEntered(text: String) = formsView.callback.createForm(text, formTemplate)
        }
    }
}
