/*
 * Shows a plan's properties as one flat adapter list: a plan header with name and description
 * rows, an optional sheets section, and a tags section with an optional add-tag row. Listener
 * callbacks store the plan, sheets, the current user's role and two tag stores in fields, then
 * rebuild the item list and push it to the view. Tag data is turned into sorted stores through
 * SortJobRunner with the model executor and the main-thread scheduler, and the result arrives at
 * the inner observers. The companion object builds the list and owns the item keys that the screen
 * hands to its adapter.
 */
package net.cydalio.app.features.user.project.plans.properties

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.callbacks.ListableListener
import app.filter.list.AdapterItemImpl
import app.hyperlinks.loaders.SheetListener
import app.listitems.PresenterKeyDeps
import app.markup2.PermissionGuard
import app.observable.ObservableFactory
import app.plans2.EntityTagListener
import app.plans2.PlanListener
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.ClassTagProvider
import app.projectuser.UserActionListener
import app.rx.IgnoreErrorSubscriber
import app.schedulers.ExecutorScheduler
import forms.FloorplanService
import net.cydalio.app.lib.utils.AutocompleteUtils
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.MapToSortedStoreTransformer
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.collections.emptyStore
import net.cydalio.models.EntityTag
import net.cydalio.models.ProjectUser
import net.cydalio.models.Sheet
import net.cydalio.models.lib.Plan
import net.cydalio.models.lib.ProjectUserRole
import rx.Scheduler
import java.util.UUID

class PlanPropertiesPresenter(view: PlanPropertiesView, private val floorplansEngineer: FloorplanService
                              , private val currentUserId: Long, private val deps: PresenterKeyDeps
                              , private val callback: PlanPropertiesCallback) : BasePresenter<PlanPropertiesPresenter.PlanPropertiesView>(view),
        PlanListener, EntityTagListener, ListableListener<Map<UUID, EntityTag>, UUID, EntityTag>, UserActionListener, SheetListener {

    /**
     * Receives this plan's filtered, sorted tags; assigning planSpecificEntityTags fires that
     * property's change handler, which recomputes the names and suggestions and rebuilds the list.
     */
    private inner class PlanTagsObserver : IgnoreErrorSubscriber<SortedStore<EntityTag>>() {
        override fun onNext(t: SortedStore<EntityTag>) {
            planSpecificEntityTags = t
        }
    }

    /**
     * Receives the full tag store from onModelsLoaded; only the suggestions depend on it, so it
     * resends the existing items without rebuilding them.
     */
    private inner class AllTagsObserver : IgnoreErrorSubscriber<SortedStore<EntityTag>>() {
        override fun onNext(t: SortedStore<EntityTag>) {
            planTags = t
            newPossibleTags = computeSuggestedTags(planTags, autocompleteTagNames)
            pushItems()
        }
    }

    /**
     * Supplies the section labels and the role rules that decide whether tags may be added or
     * deleted.
     */
    interface PlanPropertiesCallback {
        val descriptionLabel: String
        val tagsLabel: String
        val planLabel: String
        val addTagLabel: String
        val sheetsLabel: String
        val nameLabel: String
        val loadErrorMessage: String
        fun canAddTagsFor(userRole: ProjectUserRole): Boolean
        fun canDeleteTagsFor(userRole: ProjectUserRole): Boolean
    }

    interface PlanPropertiesView : View2 {
        fun setPermission(permission: PermissionGuard.PermissionCheck)
        fun setCanDeleteTags(canDeleteTags: Boolean)
        fun showItems(adapterItems: List<AdapterItem<*>>, planAlreadyTaggedAs: Set<String>, newPossibleTagsForPlan: List<String>)
        fun showError(text: String)
        fun showPlan(plan: Plan)
    }

    private val mainThread: Scheduler = deps.schedulers.mainThread()
    private val modelExecutor: ExecutorScheduler = ExecutorScheduler.FACTORY.create(deps.executors.fwModelHandlingExecutorService)
    /**
     * Last list from rebuildItems; pushItems resends it as is, so it must be rebuilt whenever the
     * plan, sheets, plan tags or canAddTags change.
     */
    private var items: List<AdapterItem<*>> = emptyList<AdapterItem<*>>()
    private var plan: Plan? = null
    /**
     * Holds every tag from onModelsLoaded, not only this plan's; suggestions are drawn from this
     * pool.
     */
    private var planTags = emptyStore<EntityTag>()
    private var autocompleteTagNames = emptySet<String>()
    private var newPossibleTags = emptyList<String>()
    /**
     * Starts false, so no add-tag row appears until onProjectUserChanged arrives for the current
     * user.
     */
    private var canAddTags = false
    private var sheets = emptyList<Sheet>()

    /**
     * Change handler for the store; names go first because the suggestions exclude them.
     */
    private var planSpecificEntityTags: SortedStore<EntityTag> by ObservableFactory.create(emptyStore<EntityTag>()) {
        // names of the tags already on this plan, and the remaining tag names that can still be suggested
        autocompleteTagNames = collectAutocompleteNames(planSpecificEntityTags)
        newPossibleTags = computeSuggestedTags(planTags, autocompleteTagNames)
        rebuildItems()
    }

    /**
     * Sends items, existing tag names and suggestions together, so the view always gets all three
     * from the same state.
     */
    private fun pushItems() {
        view.showItems(items, autocompleteTagNames, newPossibleTags)
    }

    private fun showError(error: String) {
        view.showError(error)
    }

    private fun rebuildItems() {
        items = buildItemList(plan, sheets, planSpecificEntityTags, canAddTags, callback)
        pushItems()
    }

    /**
     * Converts the id-to-tag map into a sorted store using the entity-tag equality decider; the
     * result reaches AllTagsObserver.
     */
    override fun onModelsLoaded(models: Map<UUID, EntityTag>) {
        val transformer = MapToSortedStoreTransformer.create(deps.sortedStoreEqualityDeciderProvider.entityTags)
        SortJobRunner.run(DeferredCall(models, transformer), modelExecutor, mainThread, AllTagsObserver())
    }

    /**
     * Clearing the plan removes the header, detail and sheet rows; only the tags section can
     * remain, followed by the load error.
     */
    override fun onPlanMissing(floorplanId: UUID) {
        plan = null
        rebuildItems()
        showError(callback.loadErrorMessage)
    }

    /**
     * Empties the sheets so the sheet section disappears instead of showing a stale list.
     */
    override fun onSheetsFailed(floorplanId: UUID) {
        sheets = emptyList()
        rebuildItems()
    }

    override fun onSheetsCompleted(floorplanId: UUID) {}

    /**
     * Filters this plan's tags with the entity-tag op decider into a sorted store, which
     * PlanTagsObserver then stores.
     */
    override fun onTagsLoaded(entityTags: List<EntityTag>) {
        val filter = FilteredStoreBuilder(deps.sortedStoreEqualityDeciderProvider.entityTags, deps.opDecidersProvider.entityTagDecider())
        SortJobRunner.run(DeferredCall(entityTags, filter), modelExecutor, mainThread, PlanTagsObserver())
    }

    override fun onSheetsReceived(sheets: List<Sheet>) {
        this.sheets = sheets
        rebuildItems()
    }

    /**
     * Updates for other users are ignored; the rebuild is needed because canAddTags decides
     * whether the add-tag row is built.
     */
    override fun onProjectUserChanged(projectUser: ProjectUser) {
        if (currentUserId == projectUser.userId) {
            val role = projectUser.role
            canAddTags = callback.canAddTagsFor(role)
            view.setCanDeleteTags(callback.canDeleteTagsFor(role))
            view.setPermission(floorplansEngineer.viewPermissionFor(projectUser.role))
            rebuildItems()
        }
    }

    /**
     * The view gets the plan first for its titles, then the rebuilt list that now includes the
     * plan sections.
     */
    override fun onPlanLoaded(plan: Plan) {
        this.plan = plan
        view.showPlan(plan)
        rebuildItems()
    }

    companion object PlanPropertiesItemBuilder {
        /**
         * Fixed id for the single add-tag row, prefixed with the class's qualified name.
         */
        private val ADD_TAG_ID_KEY = PlanPropertiesPresenter::class.qualifiedName + ".add_tag_ai_id"
        /**
         * Each key pairs a ClassTagProvider.nextTag() value with the payload type of one row kind.
         */
        private val headerKey = ItemInfoImpl(ClassTagProvider.nextTag(), String::class.java)
        private val sheetKey = ItemInfoImpl(ClassTagProvider.nextTag(), Sheet::class.java)
        private val tagKey = ItemInfoImpl(ClassTagProvider.nextTag(), EntityTag::class.java)
        private val addTagKey = ItemInfoImpl(ClassTagProvider.nextTag(), String::class.java)
        private val detailsKey = ItemInfoImpl(ClassTagProvider.nextTag(), PlanPropertiesDetailsEntry::class.java)

        /**
         * Both rows share detailsItemKey and use the entry name as their id; the entry type tells
         * the screen which field was clicked.
         */
        private fun addDetailItems(plan: Plan, to: MutableList<AdapterItem<*>>, callback: PlanPropertiesCallback) {
            val nameEntry = PlanPropertiesDetailsEntry(callback.nameLabel, plan.floorplanInfo.name, PlanPropertiesDetailsEntry.Type.NAME)
            val descEntry = PlanPropertiesDetailsEntry(callback.descriptionLabel, plan.floorplanInfo.description, PlanPropertiesDetailsEntry.Type.DESCRIPTION)
            to.add(AdapterItemImpl(nameEntry.name, nameEntry, detailsItemKey))
            to.add(AdapterItemImpl(descEntry.name, descEntry, detailsItemKey))
        }

        private fun addHeaderItem(name: String, to: MutableList<AdapterItem<*>>) {
            to.add(AdapterItemImpl(name, name, headerItemKey))
        }

        private fun addTagItems(tags: SortedStore<EntityTag>, to: MutableList<AdapterItem<*>>) {
            for (tag in tags) to.add(AdapterItemImpl(tag.id, tag, tagItemKey))
        }

        /**
         * The tags section is skipped only when there are no tags and adding is not allowed; with
         * no tags but adding allowed, it holds just the header and the add row.
         */
        private fun addAddTagItem(entityTags: SortedStore<EntityTag>, canAddTags: Boolean, toAdapterItems: MutableList<AdapterItem<*>>, callback: PlanPropertiesCallback) {
            val showTagsList = entityTags.isEmpty() && !canAddTags
            if (!showTagsList) {
                addHeaderItem(callback.tagsLabel, toAdapterItems)
                if (!entityTags.isEmpty()) addTagItems(entityTags, toAdapterItems)
                if (canAddTags) toAdapterItems.add(AdapterItemImpl(ADD_TAG_ID_KEY, callback.addTagLabel, addTagItemKey))
            }
        }

        private fun addSheetItems(sheets: List<Sheet>, to: MutableList<AdapterItem<*>>) {
            for (sheet in sheets) to.add(AdapterItemImpl(sheet.id, sheet, sheetItemKey))
        }

        /**
         * Example: a plan with 2 sheets, 1 tag and canAddTags true gives 9 items: plan header,
         * name, description, sheets header, 2 sheets, tags header, the tag and the add row.
         */
        private fun buildItemList(plan: Plan?, activeOrderedSheets: List<Sheet>, entityTags: SortedStore<EntityTag>
                          , canAddTags: Boolean, callback: PlanPropertiesCallback): List<AdapterItem<*>> {
            val adapterItems = mutableListOf<AdapterItem<*>>()
            if (plan != null) {
                addHeaderItem(callback.planLabel, adapterItems)
                addDetailItems(plan, adapterItems, callback)
                if (!activeOrderedSheets.isEmpty()) {
                    addHeaderItem(callback.sheetsLabel, adapterItems)
                    addSheetItems(activeOrderedSheets, adapterItems)
                }
            }
            addAddTagItem(entityTags, canAddTags, adapterItems, callback)
            return adapterItems
        }

        // collects the tag names as they appear in the autocomplete
        private fun collectAutocompleteNames(entityTags: SortedStore<EntityTag>): Set<String> {
            val result = HashSet<String>(entityTags.size)
            for (tag in entityTags) {
                AutocompleteUtils.applyTransform(tag.name)?.let { result.add(it) }
            }
            return result
        }

        /**
         * Example: 5 tags in the pool and 2 existing names give a starting capacity of 3; each
         * pool tag whose transformed name is non-null and not among the existing names is added.
         */
        private fun computeSuggestedTags(allEntityTags: SortedStore<EntityTag>,
                                 existingAutocompleteTagNames: Set<String>): List<String> {
            // suggested tags are the tag names that are not present in the existing autocomplete tag names
            val allTagsSize = allEntityTags.size
            val existingTagsSize = existingAutocompleteTagNames.size
            val possibleTagCount = allTagsSize - existingTagsSize
            // Returns no suggestions as soon as the existing-name set is at least as large as the
            // whole pool.
            if (possibleTagCount <= 0) return emptyList()
            val possibleTags = ArrayList<String>(possibleTagCount)
            for (allTag in allEntityTags) {
                val allTagName = allTag.name
                val transformed = AutocompleteUtils.applyTransform(allTagName)
                if (transformed != null && !existingAutocompleteTagNames.contains(transformed)) {
                    possibleTags.add(transformed)
                }
            }
            return possibleTags
        }

        /**
         * Read by the screen when it creates its adapter, so both sides match rows to the same
         * keys.
         */
        val addTagItemKey: ItemInfoImpl<String>
            get() = addTagKey
        val detailsItemKey: ItemInfoImpl<PlanPropertiesDetailsEntry>
            get() = detailsKey
        val headerItemKey: ItemInfoImpl<String>
            get() = headerKey
        val tagItemKey: ItemInfoImpl<EntityTag>
            get() = tagKey
        val sheetItemKey: ItemInfoImpl<Sheet>
            get() = sheetKey
    }
}
