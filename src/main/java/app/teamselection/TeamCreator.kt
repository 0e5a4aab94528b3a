/*
 * Checks and builds new teams for a project and applies them through a change agent.
 * createTeamAsync wraps addCuratorTeam in a Single. That path checks the caller's role, then has
 * createTeam check the role again and the name length. createTeam builds a Team with a fresh id
 * and a code derived from the name. The resulting TeamAdded change goes to the agent, and success
 * is then signalled.
 */
package app.teamselection

import events.TeamChange
import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.rx.isSubscribed
import app.util.TextHelper
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.InvalidFieldException
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Team
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import java.util.UUID

object TeamCreator {
    private const val TEAM_NAME_MIN_CHAR_LENGTH = 1
    private const val TEAM_NAME_MAX_CHAR_LENGTH = 255

    /**
     * The subscriber is signalled only when access equals Allowed, after the change has been
     * applied, and only if it is still subscribed. A Denied result is passed to
     * PermissionGuard.throwDenied first.
     */
    private fun addCuratorTeam(projectUserDao: ProjectUserDao,
                               curator: UiChangeAgent,
                               projectId: UUID,
                               currentUserId: Long,
                               name: String,
                               subscriber: SingleSubscriber<in Unit>) {
        val role = projectUserDao.findUserRole(projectId, currentUserId)
        val access = toAccessRole(role)
        if (access is PermissionCheck.Denied) {
            PermissionGuard.throwDenied(access)
        }

        if (access == PermissionCheck.Allowed) {

            val teamAdded = createTeam(name, currentUserId, projectId, projectUserDao)

            curator.applyUiChange(teamAdded)

            if (subscriber.isSubscribed()) {
                subscriber.onSuccess(Unit)
            }

        }
    }

    /**
     * Builds a 2-character team code from a team name, padding with 1's or truncating as needed.
     *
     * @param name The name of the team to build a code for.
     * @return The upper-cased team code.
     */
    private fun buildTeamCode(name: String): String {
        val nonWhitespaceName = with(TextHelper) { name.removeWhitespace() } ?: ""
        val numPad = 2 - with(TextHelper) { name.codePointLength() }
        // For example, the one-code-point name "a" gives numPad 1, so the code is "a1", which is
        // upper-cased to "A1". A name of two or more code points takes its first two code points
        // from the whitespace-free name.
        val paddedCode = if (numPad <= 0) with(TextHelper) { nonWhitespaceName.takeCodePoints(2) } else nonWhitespaceName + "1".repeat(numPad)
        return paddedCode.uppercase()
    }

    fun createTeam(name: String, userId: Long, projectId: UUID,
                   projectUserDao: ProjectUserDao): TeamChange.TeamAdded {
        val role = projectUserDao.findUserRole(projectId, userId)
        val access = toAccessRole(role)

        if (access is PermissionCheck.Denied) {
            PermissionGuard.throwDenied(access)
        }

        // Names outside 1 to 255, as TextHelper measures them, raise InvalidFieldException
        // carrying the name.
        if (TextHelper.isLengthOutOfRange(name,
                        TEAM_NAME_MIN_CHAR_LENGTH, TEAM_NAME_MAX_CHAR_LENGTH)) {
            throw InvalidFieldException(name)
        }

        // One timestamp fills both Team date fields and the change's millisecond time, so all
        // three match exactly.
        val now = DateTime.now()

        // The id is a random UUID, so repeated calls with the same name create distinct teams.
        val newTeam = Team(UUID.randomUUID(), name, buildTeamCode(name),
                projectId, null, null, now, now, null)
        return TeamChange.TeamAdded(newTeam, userId, now.millis)
    }

    /**
     * Team creation here requires admin rights; the result is whatever
     * PermissionGuard.requireAdmin decides for the role.
     */
    fun toAccessRole(role: ProjectUserRole): PermissionCheck {
        return PermissionGuard.requireAdmin(role)
    }

    fun createTeamAsync(name: String, userId: Long, projectId: UUID, curator: UiChangeAgent, projectUserDao: ProjectUserDao): Single<Unit> {
        // Nothing runs until the Single is subscribed, and each subscription repeats the checks
        // and creates a new team.
        return Single.create {
            addCuratorTeam(projectUserDao, curator, projectId, userId, name, it)
        }
    }
}
