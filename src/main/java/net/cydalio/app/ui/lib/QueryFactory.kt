/*
 * Builds the event sources that tell a loader when to rerun a database query, and wraps queries
 * and the database executor for loaders. buildListeners is the one place the list is assembled;
 * createListeners, createQueryListener, createReloadTrigger and buildAllListeners all delegate to
 * it without extras, while createDatumListener returns only the source-tables listener.
 */
package net.cydalio.app.ui.lib

import java.util.LinkedList
import java.util.UUID

import app.events.EventBus
import app.loader.LoadEventSource
import app.schedulers.ExecutorScheduler
import net.cydalio.app.lib.ThreadPools
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.daos.lib.QueryMetadata

object QueryFactory {

    private fun addIfNotNull(listeners: MutableList<LoadEventSource>, eventSource: LoadEventSource?) {
        if (eventSource != null) {
            listeners.add(eventSource)
        }
    }

    /**
     * Order is fixed: the source-tables listener, which is always present, then the role and PM
     * group listeners when the metadata marks the query as depending on them, then each non-null
     * extra in its given order. A query depending only on the user role, with one extra, yields
     * three entries.
     */
    fun buildListeners(queryMetadata: QueryMetadata, projectId: UUID, eventBus: EventBus, extraListeners: List<LoadEventSource>? = null): List<LoadEventSource> {
        val listeners = LinkedList<LoadEventSource>()
        addIfNotNull(listeners, createSourceTablesListener(queryMetadata, projectId, eventBus))
        addIfNotNull(listeners, createUserRoleListener(queryMetadata, projectId, eventBus))
        addIfNotNull(listeners, createPmGroupListener(queryMetadata, projectId, eventBus))
        extraListeners?.forEach {
            addIfNotNull(listeners, it)
        }
        return listeners
    }

    /**
     * Subscribes to changes in the tables the query reads; projectId may be null here, unlike for
     * the role and group listeners.
     */
    fun createSourceTablesListener(queryMetadata: QueryMetadata, projectId: UUID?, eventBus: EventBus): AttachableListener = DataChangeSubscriber(eventBus, queryMetadata.sourceTables, projectId)

    // The loaders name the same listener list in several ways.
    fun createListeners(queryMetadata: QueryMetadata, projectId: UUID, eventBus: EventBus): List<LoadEventSource> = buildListeners(queryMetadata, projectId, eventBus)

    fun createQueryListener(queryMetadata: QueryMetadata, projectId: UUID, eventBus: EventBus): List<LoadEventSource> = buildListeners(queryMetadata, projectId, eventBus)

    fun createReloadTrigger(queryMetadata: QueryMetadata, projectId: UUID, eventBus: EventBus): List<LoadEventSource> = buildListeners(queryMetadata, projectId, eventBus)

    fun buildAllListeners(queryMetadata: QueryMetadata, projectId: UUID, eventBus: EventBus): List<LoadEventSource> = buildListeners(queryMetadata, projectId, eventBus)

    fun createDatumListener(queryMetadata: QueryMetadata, projectId: UUID?, eventBus: EventBus): AttachableListener = createSourceTablesListener(queryMetadata, projectId, eventBus)

    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance: QueryFactory get() = this

    fun <T> createListQuery(queryData: QueryData<out T>): LazyQuerySource<List<T>> = LazyQuerySource(queryData.query)

    fun <T> createDatumQuery(queryDatum: QueryDatum<out T>): LazyQuerySource<T?> = LazyQuerySource(queryDatum.query)

    /**
     * Returns null when the query does not depend on the user role, and addIfNotNull then leaves
     * it out.
     */
    fun createUserRoleListener(queryMetadata: QueryMetadata, projectId: UUID, eventBus: EventBus): AttachableListener? = if (queryMetadata.isUserRoleDependent) {
        ProjectRoleChangeListener(eventBus, projectId)
    } else null

    fun createPmGroupListener(queryMetadata: QueryMetadata, projectId: UUID, eventBus: EventBus): AttachableListener? = if (queryMetadata.isUserPmGroupDependent) {
        ProjectEventSubscriber(eventBus, projectId)
    } else null

    /**
     * Wraps the pool's database executor so Rx work scheduled on it runs on that executor.
     */
    fun createDbScheduler(fwExecutors: ThreadPools): ExecutorScheduler = ExecutorScheduler.create(fwExecutors.dbExecutor())
}

/** The name most loaders import [QueryFactory] by. */
typealias QueryListenerFactory = QueryFactory
