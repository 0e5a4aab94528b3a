/*
 * Loads one user by id and reports each result to a weakly held listener. createController turns
 * the DAO's query datum into a query source and a source-tables listener on the event bus. It
 * passes both, with the load and observe schedulers, to the loader factory. The base screen then
 * feeds emissions to onNext and failures to onError.
 */
package account.profile

import app.listitems.ControllerBoundScreen
import app.loader.LoaderController
import app.loader.LoaderFactory
import app.events.EventBus
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.db.daos.UserDao
import net.cydalio.models.User
import rx.Scheduler
import java.lang.ref.WeakReference

class UserLoader(
    private val userId: Long,
    private val userDao: UserDao,
    private val eventBus: EventBus,
    private val loadOnScheduler: ExecutorScheduler,
    private val observeOnScheduler: Scheduler,
    private val listenerWr: WeakReference<UserLoadListener>
) : ControllerBoundScreen<User?>() {

  override fun createController(): LoaderController {
    val datum = userDao.buildQueryDatumForConfirmedUsed(userId)
    val querySource = QueryListenerFactory.createDatumQuery(datum)

    return LoaderFactory.createControllerForListener(
            querySource,
            this,
            QueryListenerFactory.createSourceTablesListener(datum, null, eventBus),
            loadOnScheduler,
            observeOnScheduler)
  }

  override fun onNext(user: User?) {
    // A null emission is reported as not found instead of being passed on as a user.
    if (user == null) {
      val listener = listenerWr.get()
      if (listener != null) {
        listener.onUserNotFound()
      }
    } else {
      val listener = listenerWr.get()
      if (listener != null) {
        listener.onUserLoaded(user)
      }
    }
  }

  /**
   * The throwable is not forwarded, so the listener learns only which id failed.
   */
  override fun onError(throwable: Throwable) {
    val listener = listenerWr.get()
    if (listener != null) {
      listener.onUserLoadFailed(userId)
    }
  }

  public override fun clear() {
    val listener = listenerWr.get()
    if (listener != null) {
      listener.onUserRemoved(userId)
    }
  }
}
