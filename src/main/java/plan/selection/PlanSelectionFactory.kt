/*
 * Wires a PlanSelectionDelegate to an AsyncListPresenter for one project. The presenter is created
 * with the delegate as its view and given a PlansEventSubscriber for the project. It is then set
 * as the delegate's informer, so the delegate's start and stop drive it.
 */
package plan.selection

import app.events.EventBus
import app.listitems.PresenterKeyDeps
import app.presenters.AsyncListPresenter
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.plans.paging.PlansEventSubscriber
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Builds a [PlanSelectionDelegate] together with the [AsyncListPresenter] that supplies its items.
 */
object PlanSelectionFactory {
    private fun createPresenter(mvpView: AsyncListPresenter.PlanView, projectId: UUID, asyncListPresenterKeyDeps: PresenterKeyDeps, eventBus: EventBus): AsyncListPresenter {
          return AsyncListPresenter(mvpView, asyncListPresenterKeyDeps, emptyList(), null).also { presenter ->
              presenter.addListener(PlansEventSubscriber(projectId, eventBus, WeakReference(presenter)))
        }
    }

    fun create(
         projectId: UUID,
         appComponent: AppComponent,
         alreadySelectedPlanIds: Set<UUID>,
         maxValues: Int,
         delegateCallback: PlanSelectionDelegate.SelectionCallback
    ): PlanSelectionDelegate {
        val delegate = PlanSelectionDelegate(
            alreadySelectedPlanIds = alreadySelectedPlanIds,
            maxValues = maxValues,
            appContext = appComponent.appContext,
            callback = delegateCallback,
            fwSchedulers = appComponent.config
        )
        // Setting the informer before returning means the first onStart from the sheet already
        // reaches the presenter.
        delegate.setInformer(createPresenter(delegate, projectId, appComponent.tagger, appComponent.logger))
        return delegate
    }

}
