/*
 * Remembers when a search query was last run within a project, keyed by the project and the exact
 * query string. Equality and hashing cover the timestamp as well as the key.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

class PlanSearchHistory(
    override val projectId: UUID,
    val searchQuery: String,
    val lastSearchedAt: DateTime
) : Model<PlanSearchHistory.Id>, ProjectModel<PlanSearchHistory.Id> {
    /**
     * The query text is used as given, so queries that differ only in case or spacing form
     * separate keys.
     */
    override val id: Id = Id(projectId, searchQuery)

    class Id(val projectId: UUID, val searchQuery: String)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlanSearchHistory) return false

        if (projectId != other.projectId) return false
        if (searchQuery != other.searchQuery) return false
        if (lastSearchedAt != other.lastSearchedAt) return false

        return true
    }

    override fun hashCode(): Int {
        var result = projectId.hashCode()
        result = 31 * result + searchQuery.hashCode()
        result = 31 * result + lastSearchedAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlanSearchHistory(projectId=$projectId, searchQuery=$searchQuery, lastSearchedAt=$lastSearchedAt)"
    }
}
