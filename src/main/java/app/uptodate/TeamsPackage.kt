/*
 * Event carrying a possibly null project id and its sorted active teams.
 */
package app.uptodate

import app.events.Event
import java.util.UUID
import net.cydalio.collections.SortedStore
import net.cydalio.models.Team

class TeamsPackage(val projectId: UUID?, val sortedActiveTeams: SortedStore<Team>) : Event
