/*
 * Base for presenter-scoped views that pairs a main-thread coroutine scope with a set of state
 * callbacks. Reading savedState builds one Bundle that every registered callback writes into, then
 * nests the subclass's own Bundle under a fixed key. restoreState feeds that same Bundle back to
 * the callbacks and hands the nested one to restoreSubClassState. Callbacks join the set through
 * addListener or one of its aliases. invalidate cancels the scope, so coroutines started in it end
 * with the view.
 */
package net.cydalio.app.ui.mvpViews

import android.content.Context
import android.os.Bundle
import app.dialog3.DialogHandle
import app.coroutines.LoggingExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import net.cydalio.app.ui.mvpViews.lib.ViewStateDelegate
import app.mvp.savedstate.SavedStateView

abstract class BaseMvpView protected constructor(protected val context: Context) : SavedStateView {
  /**
   * A SupervisorJob keeps one failed child coroutine from cancelling its siblings; cancelling the
   * scope in invalidate ends them all.
   */
  private val job = SupervisorJob()

  /**  Generic scope for running coroutines in a Presenter scoped view. */
  val scope = CoroutineScope(Dispatchers.Main + job + LoggingExceptionHandler())

  /** The view's context under the name the views use. */
  protected val context2: Context get() = context

  /**
   * True as soon as any registered callback reports isFinishing; with no callbacks, or only
   * Listener defaults, it is false.
   */
  final override fun isReady() = listeners.any { it.isFinishing() }

  /**
   * Default no-op hooks let implementers override only what they need; the false isFinishing
   * default never makes isReady true.
   */
  interface Listener : SavedStateView.StateCallbacks {

    override fun isFinishing() = false

    override fun onRestoreState(savedState: Bundle) {}

    override fun onSaveState(bundle: Bundle) {}
  }

  /**
   * A fresh Bundle on each read; callbacks share its flat key space, so each needs keys distinct
   * from the others and from SUB_CLASS_STATE_KEY.
   */
  final override val savedState: Bundle get() {
    val bundle = Bundle()
    listeners.forEach { it.onSaveState(bundle) }
    bundle.putBundle(SUB_CLASS_STATE_KEY, saveSubClassState())
    return bundle
  }

  open fun saveSubClassState(): Bundle? = null

  final override fun restoreState(savedState: Bundle) {
    listeners.forEach { it.onRestoreState(savedState) }
    // Null when saveSubClassState returned null, so subclasses that save nothing are never asked
    // to restore.
    savedState.getBundle(SUB_CLASS_STATE_KEY)?.let {
      restoreSubClassState(it)
    }
  }

  open fun restoreSubClassState(savedState: Bundle) {
  }

  /** Called once the view's presenter has started: the view is on screen and active. */
  open fun onActivated() {
  }

  /**
   * An insertion-ordered set, so a callback added twice, for example through restorer and
   * addListener, is stored and called once. Initializers run top to bottom, so this set exists
   * only from this line on.
   */
  private val listeners = mutableSetOf<SavedStateView.StateCallbacks>()
  protected val defaultListener = ViewStateDelegate().apply { addListener(this) }

  companion object {
    /**
     * Built from BaseMvpView itself, not the runtime class, so every subclass nests its state
     * under the same key.
     */
    private val SUB_CLASS_STATE_KEY =
      BaseMvpView::class.java.canonicalName + ".sub_class_state_key"
  }

  fun addListener(listener: SavedStateView.StateCallbacks) {
    listeners.add(listener)
  }

  // The other names views add a state callback (a scroll-state restorer) by.
  protected fun setScrollStateRestorer(listener: SavedStateView.StateCallbacks) = addListener(listener)
  protected fun registerRestorer(listener: SavedStateView.StateCallbacks) = addListener(listener)
  protected fun registerScrollStateRestorer(listener: SavedStateView.StateCallbacks) = addListener(listener)
  protected fun addStateRestorer(listener: SavedStateView.StateCallbacks) = addListener(listener)
  protected fun addLifecycleListener(listener: SavedStateView.StateCallbacks) = addListener(listener)
  protected fun registerLifecycleListener(listener: SavedStateView.StateCallbacks) = addListener(listener)
  protected fun addLifecycleCallback(listener: SavedStateView.StateCallbacks) = addListener(listener)
  @set:JvmName("assignScrollStateRestorer")
  protected var scrollStateRestorer: SavedStateView.StateCallbacks? = null
    set(value) { field = value; value?.let { addListener(it) } }
  protected var restorer: SavedStateView.StateCallbacks? = null
    set(value) { field = value; value?.let { addListener(it) } }

  override fun invalidate() {
    listeners.forEach { it.onResume() }
    scope.cancel()
    super.invalidate()
  }

  protected fun getResourceString(resourceId: Int): String {
    return context.getString(resourceId)
  }

  protected fun getFormattedString(resourceId: Int, vararg args: Any): String {
    return context.getString(resourceId, *args)
  }

  open fun showDialog(dialog: DialogHandle) {
    defaultListener.showDialog(dialog)
  }
}
