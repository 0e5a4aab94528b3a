/*
 * Abstract presenter bound to a PlansView; each subclass supplies a plan's title from its id.
 */
package net.cydalio.app.features.user.project.plans.paging

import java.util.UUID
import app.presenter.BasePresenter

abstract class PlansPresenter (view: PlansView): BasePresenter<PlansView>(view) {

    abstract fun getPlanTitle(planId: UUID): String
}
