/*
 * Base class for task-list presenters, with the view typed as TaskListView.
 */
package app.tasks.ui

import app.presenter.BasePresenter

abstract class TaskPresenter(override val view: TaskListView): BasePresenter<TaskListView>(view)
