/*
 * Presenter base that re-declares view so subclasses see it as ProjectsView.
 */
package app.projects.ui

import app.presenter.BasePresenter

abstract class ProjectPresenterBase(view: ProjectsView) : BasePresenter<ProjectsView>(view) {
  override val view: ProjectsView = view
}
