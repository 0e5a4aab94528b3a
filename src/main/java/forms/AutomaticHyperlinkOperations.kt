/*
 * Creates and deletes automatic hyperlinks inside lazy rx Singles, so nothing runs until a
 * subscriber arrives. Each path looks up the user's role in the hyperlink's project and maps it
 * through PermissionGuard.requireAdmin. A Denied result is passed to PermissionGuard.throwDenied.
 * Only an Allowed result sends a create or delete change, stamped with the current time, to the
 * UiChangeAgent, and the result is emitted afterwards. deleteHyperlink hands its work to a private
 * helper, while createHyperlink does the same steps inline.
 */
package forms

import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.rx.SubscriptionUtils
import events.AutomaticHyperlinkSync.AutomaticHyperlinkCreate
import events.AutomaticHyperlinkSync.AutomaticHyperlinkDelete
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.lib.ProjectUserRole
import rx.Single
import rx.SingleSubscriber
import java.util.UUID

/**
 * A stateless singleton: every method gets its DAO, curator and user id as arguments.
 */
object AutomaticHyperlinkOperations
{
    // Runs inside the Single's subscribe call. It looks up the role, checks the permission,
    // applies the delete and then emits Unit, in that order, so subscribers see success only after
    // the change has been handed to the curator.
    private fun deleteHyperlinkOnSubscribe(
        projectUserDao: ProjectUserDao,

        automaticHyperlink: AutomaticHyperlink,

        userId: Long,
        curator: UiChangeAgent,
        subscriber: SingleSubscriber<in Unit>)
    {
        // The role comes from the hyperlink's own projectId, so the check applies to the project
        // that owns the link, not to whatever project the caller has open.
        val userRole = projectUserDao.findUserRole(
            automaticHyperlink.projectId,
            userId)

        val userPermission = AutomaticHyperlinkOperations.toPermission(userRole)

        if (userPermission is PermissionCheck.Denied)
        {
            // This happens before any change reaches the curator, so a denied user never has a
            // delete event applied.
            PermissionGuard.throwDenied(userPermission)
        }

        // The delete is applied only when the check equals Allowed. If no branch matches, the
        // subscriber gets no signal from this method.
        if (userPermission == PermissionCheck.Allowed)
        {
            // Read after the permission check, so the event carries the time the change was
            // actually applied, in epoch milliseconds.
            val durationMs = System.currentTimeMillis()

            curator.applyUiChange(
                AutomaticHyperlinkDelete(
                    automaticHyperlink,

                    userId,
                    durationMs)
            )

            // Skips emitting once the subscriber has unsubscribed. The curator change has already
            // been applied by then, so unsubscribing does not undo it.
            if (SubscriptionUtils.isActive(subscriber))
            {
                subscriber.onSuccess(Unit)
            }
        }
    }

    fun createHyperlink(

        automaticHyperlink: AutomaticHyperlink,

        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao) : Single<RemoteAndDeviceCreatable<UUID>?>
    {
        // Single.create defers the role lookup and the curator change until subscription, and each
        // new subscriber runs them again.
        return Single.create(object : Single.OnSubscribe<RemoteAndDeviceCreatable<UUID>?>
        {
            override fun call(subscriber: SingleSubscriber<in RemoteAndDeviceCreatable<UUID>?>)
            {
                val automaticHyperlink = automaticHyperlink

                if (automaticHyperlink == null)
                {
                    if (SubscriptionUtils.isActive(subscriber))
                    {
                        subscriber.onSuccess(null)
                    }

                    return
                }

                // As in the delete path, the role comes from the hyperlink's own projectId.
                val userRole = projectUserDao.findUserRole(
                    automaticHyperlink.projectId,
                    userId)

                val userPermission = AutomaticHyperlinkOperations.toPermission(userRole)

                if (userPermission is PermissionCheck.Denied)
                {
                    PermissionGuard.throwDenied(userPermission)
                }

                if (userPermission == PermissionCheck.Allowed)
                {
                    val durationMs = System.currentTimeMillis()

                    // Sends a create event that carries the hyperlink, the acting user and the
                    // current time.
                    curator.applyUiChange(
                        AutomaticHyperlinkCreate(
                            automaticHyperlink,

                            userId,
                            durationMs)
                    )

                    if (SubscriptionUtils.isActive(subscriber))
                    {
                        // Emits the same hyperlink object that was passed in, cast to its
                        // RemoteAndDeviceCreatable<UUID> interface.
                        subscriber.onSuccess(automaticHyperlink as RemoteAndDeviceCreatable<UUID>?)
                    }
                }
            }
        })
    }

    fun deleteHyperlink(

        automaticHyperlink: AutomaticHyperlink,
        userId: Long,

        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao) : Single<Unit>
    {
        return Single.create(object : Single.OnSubscribe<Unit>
        {
            override fun call(subscriber: SingleSubscriber<in Unit>)
            {
                // The qualified this points to the enclosing object rather than the anonymous
                // OnSubscribe.
                this@AutomaticHyperlinkOperations.deleteHyperlinkOnSubscribe(
                    projectUserDao,
                    automaticHyperlink,
                    userId,
                    curator,
                    subscriber)
            }
        })
    }

    // Creating and deleting automatic hyperlinks both require an admin role.
    fun toPermission(role: ProjectUserRole) = PermissionGuard.requireAdmin(role)
}
