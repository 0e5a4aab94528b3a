/*
 * Loads all users through a list query and delivers them to a weakly held UserListListener,
 * passing the database-store and main-thread schedulers to the loader.
 */
package app.users.invite

import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.db.daos.UserDao
import net.cydalio.models.User
import java.lang.ref.WeakReference

class UserListSubscriber(private val usersDao: UserDao,
                         private val schedulers: RxSchedulers,
                         private val listener: WeakReference<UserListListener>) : ControllerBoundScreen<List<User>>() {

    /**
     * This screen is registered as the loader's listener, so query results arrive through onNext
     * and onError below.
     */
    override fun createController(): LoaderController {
        return LoaderFactory.createControllerForListener(
                QueryFactory.createListQuery(usersDao.buildQueryDataForAllUsers()), this, null,
                schedulers.dbStore(), schedulers.mainThreadScheduler())
    }

    /**
     * Because the listener is held weakly, results are dropped once it has been garbage collected.
     */
    override fun onNext(t: List<User>) {
        listener.get()?.onUsersLoaded(t)
    }

    override fun onError(throwable: Throwable) {
        listener.get()?.onLoadError(throwable)
    }
}
