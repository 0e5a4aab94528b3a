/*
 * Builds the searchable dialog that links tasks to a current task, wiring a TaskRelationshipView
 * and a RelatedTasksPresenter to each other. createDialog makes the dialog and its root view, then
 * builds the view with lambdas that forward select and deselect calls to the presenter. Next it
 * builds the presenter around that view and registers two subscribers that feed it. The returned
 * DialogHandle is a presenter controller with withClearedWindowFlags and withAdjustResize applied.
 */
package app.prisafen

import android.app.Dialog
import android.view.ViewGroup

import app.data.loaders.TasksPackageSubscriber
import app.dialog2.DialogControllerFactory
import app.dialog2.DialogViewFactory
import app.dialog2.withAdjustResize
import app.dialog2.withClearedWindowFlags
import app.dialog3.DialogHandle

import android.content.Context

import java.lang.ref.WeakReference
import java.util.UUID

import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.models.lib.FatTask

object TaskRelationshipDialogFactory {

  interface OnTasksConfirmedListener {
    fun onTasksConfirmed(taskIds: List<UUID>)
  }

  /**
   * Turns the view's TaskActions calls into dialog and callback effects. onRefresh cancels the
   * dialog, onTasksRemoved reports ids and then dismisses it, and selection changes go to the
   * given lambdas.
   */
  class SelectionForwarder(
      private val dialog: Dialog,
      private val callback: OnTasksConfirmedListener,
      private val onTaskSuggestionSelected: (FatTask) -> Unit,
      private val onRemoveSelectedTask: (FatTask) -> Unit,
  ) : TaskActions {
    override fun onRefresh() {
      dialog.cancel()
    }

    /**
     * The ids reach the callback before dismiss() is called on the dialog.
     */
    override fun onTasksRemoved(taskIds: List<UUID>) {
      callback.onTasksConfirmed(taskIds)
      dialog.dismiss()
    }

    override fun onTaskSelected(fatTask: FatTask) {
      onTaskSuggestionSelected(fatTask)
    }

    override fun onTaskDeselected(fatTask: FatTask) {
      onRemoveSelectedTask(fatTask)
    }
  }

  private fun createMvpView(
      view: ViewGroup,
      dialog: Dialog,
      currentUserId: Long,
      onTaskSuggestionSelected: (FatTask) -> Unit,
      onRemoveSelectedTask: (FatTask) -> Unit,
      callback: OnTasksConfirmedListener,
      fwSchedulers: RxSchedulers,
  ): TaskRelationshipView =
      TaskRelationshipView(
          view,
          currentUserId,
          fwSchedulers,
          SelectionForwarder(dialog, callback, onTaskSuggestionSelected, onRemoveSelectedTask),
      )

  /**
   * The presenter is created with the finished view, so the view must exist first.
   */
  private fun createPresenter(
      mvpView: TaskRelationshipView,
      currentUserId: Long,
      projectId: UUID,
      currentTaskId: UUID,
      appComponent: AppComponent,
  ): RelatedTasksPresenter = RelatedTasksPresenter(
      mvpView,
      currentTaskId,
      appComponent.annotationStore,
  ).apply {
    val eventBus = appComponent.logger
    val daos = appComponent.daos

    // Both subscribers hold the presenter only through a WeakReference, so they do not keep it
    // reachable on their own.
    addListener(TasksPackageSubscriber(projectId, eventBus, WeakReference(this)))
    addListener(RelatedTasksSubscriber(currentTaskId,
        projectId,
        currentUserId,
        daos.taskDao,
        daos.projectUserDao,
        eventBus,
        QueryFactory.instance.createDbScheduler(appComponent.fileUploader),
        appComponent.schedulers
          .mainThread(),
        WeakReference(this)))
  }

  fun createDialog(
      context: Context,
      currentUserId: Long,
      projectId: UUID,
      currentTaskId: UUID,
      appComponent: AppComponent,
      callback: OnTasksConfirmedListener,
  ): DialogHandle {
    val (dialog, rootView) = DialogViewFactory.instance.createSearchableDialog(context, false, true, true)

    // The MVP view needs the presenter to operate, but the presenter needs the MVP view...
    // so the view's callbacks reach the presenter through a reference that is set once it exists
    var presenterList: RelatedTasksPresenter? = null

    // Until presenterList is assigned below, these lambdas see null, and the safe call makes a
    // select or deselect do nothing.
    val mvpView = createMvpView(rootView,
        dialog,
        currentUserId,
        { fatTask -> presenterList?.selectTask(fatTask) },
        { fatTask -> presenterList?.deselectTask(fatTask) },
        callback,
        appComponent.schedulers)

    val presenter = createPresenter(mvpView, currentUserId, projectId, currentTaskId, appComponent)
    presenterList = presenter

    // The controller ties the dialog to the presenter, and both window extensions are applied to
    // that controller before it is returned.
    return DialogControllerFactory.instance.createPresenterController(dialog, presenter)
        .withClearedWindowFlags()
        .withAdjustResize()
  }
}
