/*
 * Fixes BasePresenter's view type to PlanListView, so subclasses only supply the view.
 */
package app.plans.base

import app.presenter.BasePresenter

abstract class BaseViewPresenter(view: PlanListView) : BasePresenter<PlanListView>(view)
