/*
 * Presents the project list. Active projects are split into syncable and non-syncable sections,
 * turned into adapter items with headers and an optional new-project call-to-action, and stored in
 * adapterItems. That property is observable and runs openProjectAfterSync, which shows the items.
 * If a deep-link target is pending, it opens the matching project once and then forgets the
 * target. The presenter also applies id-set filters, shows the project count and reports load
 * errors, using texts from ProjectListStrings.
 */
package app.projects.presentation

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.callbacks.IdSetListener
import app.fields.ViewModelSingleton
import app.filter.list.AdapterItemImpl
import app.observable.ObservableFactory
import app.presenters.ClassTagProvider
import app.projects.ui.ProjectPresenterBase
import app.projects.ui.ProjectsView
import app.qr.selection.QrSelectionState
import app.util.SortComparators
import net.cydalio.app.lib.DeepLinkTarget
import net.cydalio.app.ui.adapters.lib.filter.IdSetFilter
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatProject

class ProjectListPresenter(
        view: ProjectsView,
        private var syncData: DeepLinkTarget?,
        private val callback: ProjectListStrings,
        outputType: QrSelectionState?
): ProjectListListener, IdSetListener<Any?>, CountListener, ProjectPresenterBase(view) {

    /**
     * The lambda passed here is what pushes each rebuilt list to the view and retries the pending
     * deep link.
     */
    private val adapterItemsProperties = ObservableFactory.create<List<AdapterItem<*>>>(emptyList()) { openProjectAfterSync() }
    private var adapterItems: List<AdapterItem<*>> by adapterItemsProperties

    init {
        // The initial QR selection state picks the first screen. An unsynced entity opens its
        // details, and a multi-project result shows export options. A not-found entity shows the
        // empty state when a QR can be created and a refreshing state otherwise. Null and other
        // states do nothing.
        when (outputType) {
            is QrSelectionState.EntityNotSynced -> view.showProjectDetails(outputType.projectId, outputType.projectName, outputType.externalQR)
            is QrSelectionState.MultiProjectResult -> view.showExportOptions(outputType)
            is QrSelectionState.EntityNotFound -> {
                if (outputType.canCreateQr) view.showEmptyState() else {
                    view.showRefreshing()
                }
            }
            else -> {}
        }
    }

    private fun openProjectAfterSync() {
        view.showItems(adapterItems)

        // The target is cleared only when a matching FatProject item exists, so a target whose
        // project has not arrived yet is tried again on the next list update.
        syncData?.let { clc ->
            adapterItems.firstOrNull {
                it.getId().value == clc.projectId && it.getItem() is FatProject
            }?.let {
                // The entity argument is null unless the target is a DeepLinkEntity.
                view.showEntity(it.getItem() as FatProject, clc as? DeepLinkTarget.DeepLinkEntity)
                syncData = null
            }
        }
    }

    override fun onIdsLoaded(ids: Set<Any?>) {
        view.onFilterChanged(IdSetFilter(ids, projectKeyCache))
    }

    /**
     * True for an empty list or for exactly one sample project. For example, [sample] gives true,
     * [regular] gives false, and any two projects give false.
     */
    fun isSingleSampleProject(projects: List<FatProject>) : Boolean{
        if (projects.isEmpty()){
            return true
        }
        if (projects.size > 1){
            return false
        }
        if (projects[0].isSample){
            return true
        }
        return false
    }

    /**
     * Completion of the count load needs no action here.
     */
    override fun onCompleted() {}

    override fun onActiveProjectsChanged(sortedActiveStore: SortedStore<FatProject>) {
        val synced: ArrayList<FatProject> = ArrayList()
        val notSynced: ArrayList<FatProject> = ArrayList()

        // Separate projects into synced and not synced lists
        sortedActiveStore.forEach {
            if (it.canSync){
                synced.add(it)
            } else {
                notSynced.add(it)
            }
        }

        val items: ArrayList<AdapterItem<*>> = ArrayList()
        // The call-to-action goes only before the synced section, and only when there are no
        // projects or just one sample project.
        val newProjectCtaItemString = if(isSingleSampleProject(sortedActiveStore.toList())) callback.newProjectCta else null
        buildItemsInto(callback.syncedSectionTitle, newProjectCtaItemString, synced , items)
        // Non-syncable projects get their own section without a call-to-action. Assigning items on
        // the next line triggers the view update.
        buildItemsInto(callback.unsyncedSectionTitle, fatProjects = notSynced, toList = items )
        adapterItems = items
    }

    override fun onFailed(throwable: Throwable) {
        view.showMessage(callback.loadErrorMessage)
    }

    override fun onCountLoaded(count: Long?) {
        // A null count is shown as 0.
        view.showProjectCount(count ?: 0)
    }

    interface ProjectListStrings {
        val newProjectCta: String
        val syncedSectionTitle: String
        val loadErrorMessage: String
        val unsyncedSectionTitle: String
    }

    companion object {

        val itemKeyCache = ItemInfoImpl(ClassTagProvider.provide(), ViewModelSingleton::class.java)
        /**
         * stringKeyCache tags the call-to-action item and headerKeyCache tags section headers,
         * although both wrap String.
         */
        val stringKeyCache = ItemInfoImpl(ClassTagProvider.provide(), String::class.java)
        val projectKeyCache = ItemInfoImpl(ClassTagProvider.provide(), FatProject::class.java)
        val headerKeyCache = ItemInfoImpl(ClassTagProvider.provide(), String::class.java)

        /**
         * Appends to toList in order: the call-to-action if one is given, then a header and one
         * item per project. The header and project items are added only when fatProjects is
         * non-empty, so an empty section adds nothing but a possible call-to-action. Project items
         * are keyed by project id, and search patterns are matched against listDisplayName.
         */
        private fun buildItemsInto(
                sectionHeaderString: String,
                newProjectCtaItemString: String? = null,
                fatProjects: List<FatProject>,
                toList: MutableList<AdapterItem<*>>){

            newProjectCtaItemString?.let {
                toList.add(AdapterItemImpl<String>(it, it, stringKeyCache))
            }

            if (fatProjects.isNotEmpty()){
                toList.add(AdapterItemImpl<String>(sectionHeaderString, sectionHeaderString, headerKeyCache))
                fatProjects.forEach {
                    toList.add(AdapterItemImpl<FatProject>(it.project.id, it, projectKeyCache) { project, pattern ->
                        SortComparators.matchesPattern(project.project.listDisplayName, pattern) })
                }
            }
        }
    }
}
