/*
 * Keeps a cached, sorted package of the current project's active teams and posts it to the event
 * bus. A project-change event records the project, builds the table-change identifiers to watch,
 * clears the cache and starts a load. A data trigger naming one of those identifiers starts
 * another load. Each load cancels the previous one, queries on the serial executor, and on the
 * main thread replaces the cache and posts it. Instances come only from the factory, which
 * registers them on the bus.
 */
package app.entitytags

import app.events.EventBus
import app.events.messages.DataTrigger
import app.uptodate.TeamsPackage
import app.events.screens.ProjectIdEvent
import app.rx.LogOnErrorSingleSubscriber
import app.rx.SubscriptionUtils
import app.schedulers.ExecutorScheduler
import com.squareup.otto.Produce
import com.squareup.otto.Subscribe
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.TableChange
import net.cydalio.collections.ArraySortedStore
import net.cydalio.collections.SortedStore
import net.cydalio.collections.emptyStore
import net.cydalio.db.daos.TeamDao
import net.cydalio.models.Team
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import java.util.UUID
import java.util.concurrent.Executor

/**
 * Loads the active teams of the current project and posts them as a sorted package on the event bus.
 * Reloads whenever one of the tables involved in the active teams query changes.
 */
class SortedTeamsPresenter private constructor(
    private val eventBus: EventBus,
    private val teamDao: TeamDao,
    private val teamEqualityDecider: SortedStore.EqualityDecider<Team>,
    private val fwSchedulers: RxSchedulers,
    executor: Executor
) {

    /**
     * Loads run one at a time in submission order, because this scheduler feeds a SerialExecutor.
     */
    private val executor = ExecutorScheduler.Factory.create(executor)
    private var projectId: UUID? = null
    private var sortedTeamsPackage: TeamsPackage = EMPTY_PACKAGE
    /**
     * Empty until the first project event, so data triggers before then never start a load.
     */
    private var projectTables: List<TableChange> = emptyList()
    private var subscription: Subscription? = null

    /**
     * Otto calls this when a TeamsPackage subscriber registers, handing it the latest package,
     * which is the empty one while a new project loads.
     */
    @Produce
    fun getUpToDateSortedTeamsPackage(): TeamsPackage {
        return sortedTeamsPackage
    }

    @Subscribe
    fun onEvent(projectRelatedScreenLaunched: ProjectIdEvent) {
        if (projectId != projectRelatedScreenLaunched.projectId) {
            projectId = projectRelatedScreenLaunched.projectId
            projectTables = teamDao.tablesInvolvedInActiveTeamsQuery
                    .map({ tableName -> TableChange(tableName, projectId) })
            sortedTeamsPackage = EMPTY_PACKAGE // reset until the new project's teams are loaded
            reloadTeams()
        }
    }

    @Subscribe
    fun onEvent(newDataTrigger: DataTrigger.NewDataTrigger) {
        if (newDataTrigger.containsAnyIdentifier(projectTables)) {
            reloadTeams()
        }
    }

    private fun reloadTeams() {
        // Cancelling first lets the loader's isActive check drop a result from an earlier project
        // or from older data.
        subscription?.unsubscribe()

        // Copied to a local so the null check smart-casts, since the field is a mutable var.
        val projectId = this.projectId
        if (projectId != null) {
            subscription = Single.create(TeamsLoader(projectId))
                .subscribeOn(executor)
                .observeOn(fwSchedulers.mainThreadScheduler())
                .subscribe(TeamsSubscriber())
        }
    }

    private inner class TeamsSubscriber : LogOnErrorSingleSubscriber<TeamsPackage>() {
        override fun onSuccess(value: TeamsPackage) {
            sortedTeamsPackage = value
            eventBus.post(sortedTeamsPackage)
        }
    }

    private inner class TeamsLoader(private val projectId: UUID) :
        Single.OnSubscribe<TeamsPackage> {
        override fun call(teamSingleSubscriber: SingleSubscriber<in TeamsPackage>) {
            val teams = teamDao.findActiveTeamsIn(projectId)
            // construct sorted team array
            val activeTeams = ArraySortedStore.Factory.createFromCollection(teams, teamEqualityDecider)

            if (SubscriptionUtils.isActive(teamSingleSubscriber)) {
                teamSingleSubscriber.onSuccess(TeamsPackage(projectId, activeTeams))
            }
        }
    }

    companion object Factory {
        private val EMPTY_PACKAGE = TeamsPackage(
                null, emptyStore())

        fun create(
            eventBus: EventBus,
            teamDao: TeamDao,
            teamEqualityDecider: SortedStore.EqualityDecider<Team>,
            fwSchedulers: RxSchedulers,
            executor: Executor
        ): SortedTeamsPresenter {
            val presenter = SortedTeamsPresenter(
                eventBus, teamDao, teamEqualityDecider, fwSchedulers, executor
            )
            // Registration happens here because the constructor is private; without it no events
            // would reach the presenter.
            eventBus.register(presenter)
            return presenter
        }
    }
}
