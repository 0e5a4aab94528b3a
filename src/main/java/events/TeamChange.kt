/*
 * Sync change for a newly added team, forwarding the API user id and batch number to SyncChange.
 */
package events

import net.cydalio.models.Team

sealed class TeamChange(apiUserId: Long, apiBatchNumber: Long):
        SyncChange(apiUserId, apiBatchNumber) {
    class TeamAdded(val team: Team, apiUserId: Long, apiBatchNumber: Long):
            TeamChange(apiUserId, apiBatchNumber)
}
