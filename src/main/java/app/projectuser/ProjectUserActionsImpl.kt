/*
 * Implements ProjectUserActions in two ways. Contact and removal notices go to a weakly held
 * ProjectUserActionsListener. Approve, changeRole and removeFromProject each run one
 * ProjectUserOperations call through subscriberForUi.executeSingle. Those calls pass
 * currentUserId, the curation store and the project-user DAO, all read from appComponent at the
 * moment of the call.
 */
package app.projectuser

import forms.ProjectUserOperations
import java.lang.ref.WeakReference
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.LastAdminException
import net.cydalio.app.ui.lib.ErrorHandlerRule
import net.cydalio.app.ui.lib.RecordSubscriber
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.ProjectUser
import net.cydalio.models.User
import net.cydalio.models.lib.ProjectUserRole

class ProjectUserActionsImpl(private val currentUserId: Long,
                             private val subscriberForUi: RecordSubscriber,
                             private val appComponent: AppComponent,
                             private val callbackWr:WeakReference<ProjectUserActionsListener>):ProjectUserActions {

    interface ProjectUserActionsListener {
        fun onSelfRemoved()
        fun onUserRemoved()
        fun onMessage(user:User)
        fun onEmail(user:User)
        fun onCall(user:User)
    }

    /**
     * These are getters, not stored values, so each access reads the current instance from
     * appComponent.
     */
    private val curationDao: UiChangeAgent get() = appComponent.curationStore
    private val daosProvider: DaosProvider get() = appComponent.daos
    private val transactor: ProjectUserOperations get() = appComponent.formatter.getTemplateService()



    /**
     * If the listener has been garbage-collected, get() returns null and the event is dropped
     * without error.
     */
    override fun onSelfRemoved() {
        callbackWr.get()?.onSelfRemoved()
    }

    override fun onUserRemoved() {
        callbackWr.get()?.onUserRemoved()
    }

    override fun onMessage(user: User) {
        callbackWr.get()?.onMessage(user)
    }

    override fun approve(projectUser: ProjectUser) {
        // The empty rule array means no exception-specific ErrorHandlerRule is registered for this
        // call.
        subscriberForUi.executeSingle(*arrayOf()) {
            transactor.deleteProjectUser(projectUser, currentUserId, curationDao, daosProvider.projectUserDao)
        }
    }

    override fun changeRole(toRole: ProjectUserRole, projectUser: ProjectUser) {
        // This rule pairs LastAdminException with the fw_could_not_change_role_when_last_admin
        // string and appComponent.dialogHost; no other exception type has a rule here.
        subscriberForUi.executeSingle(*arrayOf(
                ErrorHandlerRule(LastAdminException::class.java, R.string.fw_could_not_change_role_when_last_admin,
                appComponent.dialogHost, false)
        )) {
            transactor.changeProjectUserRole(toRole, projectUser, currentUserId, curationDao, daosProvider.projectUserDao)
        }
    }

    override fun removeFromProject(projectUser: ProjectUser) {
        subscriberForUi.executeSingle(*arrayOf()) {
            // Only the project and user ids are passed, not the ProjectUser itself, together with
            // the acting user's id.
            transactor.removeUserFromProject(projectUser.projectId, projectUser.userId, currentUserId, curationDao, daosProvider.projectUserDao)
        }
    }

    override fun onEmail(user: User) {
        callbackWr.get()?.onEmail(user)
    }

    override fun onCall(user: User) {
        callbackWr.get()?.onCall(user)
    }

}
