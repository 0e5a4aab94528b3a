/*
 * Declares the shared objects an implementation supplies to the sync code: a role store, a service
 * creator, a session user store, a project user DAO and the ISO date time formatter.
 */
package sync

import api.ServiceCreator
import app.dratevel.ProjectRoleStore
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.db.daos.ProjectUserDao
import org.joda.time.format.DateTimeFormatter

interface AppDependencies {
    val database: ProjectRoleStore
    val settings: ServiceCreator
    val appLibrary: SessionUserStore
    val isoDateTimeFormatter: DateTimeFormatter
    val projectUserDao: ProjectUserDao
}
