/*
 * Receives a project's active teams, already sorted, from TeamsEventSubscriber.
 */
package app.project.presenters

import net.cydalio.collections.SortedStore
import net.cydalio.models.Team

interface ActiveTeamsListener {
    fun onActiveTeamsLoaded(sortedActiveTeams: SortedStore<Team>)
}
