/*
 * Filters a project's plans by a search string off the main thread and pushes the result to the
 * view. onPlansSorted stores the latest sorted list and onSpecialMentionsLoaded reuses it; both
 * call runSearch, which hands the list to PlanFilter on an executor-backed scheduler and delivers
 * the filtered list to PlansObserver on the main thread. PlanFilter narrows plans by the UUID
 * mentions in the pattern and by the remaining words, and lets plans whose floorplan id is in
 * ptsPlanIds pass the word test. onProjectFound separately decides plan access and tool display
 * from the user's role.
 */
package net.cydalio.app.features.user.project.plans.paging

import app.listitems.PresenterKeyDeps
import app.callbacks.SpecialMentionsListener
import net.cydalio.app.lib.ItemFilter
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.app.ui.lib.specialMentions.MentionCandidate
import net.cydalio.app.ui.lib.specialMentions.SpecialCandidatesDetector
import net.cydalio.app.ui.lib.specialMentions.SpecialMentionController
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.Plan
import net.cydalio.models.lib.ProjectUserRole
import app.filter.compilePatterns
import app.markup2.PermissionGuard
import app.markup2.RolePermissionMapper
import app.plan.listeners.PlanListListener
import app.project.presenters.ProjectListener
import rx.Scheduler
import app.schedulers.ExecutorScheduler
import app.rx.IgnoreErrorSubscriber
import app.util.TextHelper
import java.util.UUID

class PlanSearchPresenter(
        view: PlansView,
        deps: PresenterKeyDeps,
        private val searchPattern: String,
        private val planMatcher: ItemFilter<Plan>,
        private val specialMentionsManager: SpecialMentionController,
        private val ptsPlanIds: List<UUID>,
        private val callback: UserRoleMapper)
    : PlansPresenter(view), ProjectListener, PlanListListener, SpecialMentionsListener {

    private val observeScheduler: Scheduler = deps.schedulers().mainThread()
    /**
     * Filtering runs on this scheduler, built over the model-handling executor, so it stays off
     * the main thread.
     */
    private val planLoader = ExecutorScheduler.FACTORY.create(deps.executors().getFwModelHandlingExecutorService())

    /**
     * Empty until onPlansSorted runs, so a search started earlier by onSpecialMentionsLoaded shows
     * an empty list.
     */
    private var plans: List<Plan> = ArrayList<Plan>()

    private fun runSearch() {
        // Passes the list held at call time; a later onPlansSorted replaces the field and starts a
        // new search rather than changing this one.
        SortJobRunner.execute(
                DeferredCall<List<Plan>, List<Plan>>(
                        plans,
                        PlanFilter(searchPattern, planMatcher, specialMentionsManager, ptsPlanIds)),
                planLoader,
                observeScheduler,
                PlansObserver()
        )
    }

    override fun getPlanTitle(planId: UUID): String {
        // Falls back to "unknown" when the id is not in the latest sorted list.
        return (plans.firstOrNull { it.id == planId })?.listDisplayName ?: "unknown"
    }

    override fun onProjectFound(fatProject: FatProject) {
        val permissionGuard = PermissionGuard
        // The negated value goes to showProjectTools below, so a role without the lock-removal
        // permission is passed as true.
        val allowedForRemovingLock = permissionGuard.isAllowed(RolePermissionMapper.mapRoleToPermission(fatProject.currentUserRole))
        val isAllowedForAccessingProjectSettings = permissionGuard.isAllowed(callback.mapRole(fatProject.currentUserRole))
        view.showPlanAccess(fatProject.currentUserRole, fatProject.project.name, fatProject.project.planName, fatProject.project.isPtsEnabled)
        view.showProjectTools(fatProject.project, !allowedForRemovingLock, isAllowedForAccessingProjectSettings)
    }

    override fun onProjectMissing(projectId: UUID) {}

    /**
     * Mentions change how PlanFilter resolves the pattern, so the current plans are filtered
     * again.
     */
    override fun onSpecialMentionsLoaded(specialMentionStrings: List<String>) {
        runSearch()
    }

    override fun onPlansSorted(sortedActiveValidPlansOrderedByFolder: List<Plan>) {
        this.plans = sortedActiveValidPlansOrderedByFolder
        runSearch()
    }

    private inner class PlansObserver : IgnoreErrorSubscriber<List<Plan>>() {
        override fun onNext(plans: List<Plan>) {
            view.showPlans(plans)
        }

        /**
         * Errors are swallowed, so the view keeps whatever list it last showed.
         */
        override fun onError(throwable: Throwable?) {}
    }

    private class PlanFilter(
            private val searchPattern: String,
            private val planMatcher: ItemFilter<Plan>,
            private val specialMentionsManager: SpecialMentionController,
            private val ptsPlanIds: List<UUID>)
        : DeferredCall.Transform<List<Plan>, List<Plan>> {

        /**
         * Recomputed on every read: for each UUID mention found in the pattern, it adds all plan
         * ids the multimap holds under that id. If the mentions match nothing in the map, the set
         * is empty and does not restrict results.
         */
        private val specialMentionIds: Set<UUID>
            get() {
                val candidates = SpecialCandidatesDetector.detectMentions(searchPattern, specialMentionsManager.mentions, true, false).matchedCandidateList
                val ids = HashSet<UUID>()
                candidates.forEach {
                    if (it is MentionCandidate.UuidIdCandidate) {
                        ids.addAll(specialMentionsManager.entityTagFloorplanMultimap.get(it.id))
                    }
                }
                return ids
            }

        /**
         * The pattern with mentions removed, split on whitespace; for example, a pattern with one
         * mention and two plain words yields two terms.
         */
        private val searchTerms: List<String>
            get() = TextHelper.splitWhitespace(SpecialCandidatesDetector.removeMentions(searchPattern, false, true))

        override fun apply(input: List<Plan>): List<Plan> {
            val searchTerms = this.searchTerms
            val patterns = compilePatterns(searchTerms, true)
            val ids = specialMentionIds
            // A plan is kept when it passes the mention set and either no words were given, all
            // patterns match, or its floorplan id is in ptsPlanIds. For example, with one word
            // that matches no plan, only plans listed in ptsPlanIds remain, and they must also be
            // in the mention set when that set is non-empty.
            return input.filter { plan ->
                (ids.isEmpty() || ids.contains(plan.id))
                        && (patterns.isEmpty() || (patterns.all { planMatcher.matches(plan, it) }
                        || ptsPlanIds.contains(plan.floorplanInfo.id)))
            }
        }
    }

    interface UserRoleMapper {
        fun mapRole(userRole: ProjectUserRole): PermissionGuard.PermissionCheck
    }

}
