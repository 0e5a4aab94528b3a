/*
 * Forwards the sorted active plans from event-bus packages to the plan list listener, but only for
 * this project.
 */
package net.cydalio.app.features.user.project.plans.paging

import com.squareup.otto.Subscribe
import app.uptodate.PlansPackage
import app.events.EventBus
import java.lang.ref.WeakReference
import java.util.UUID
import app.plan.listeners.PlanListListener
import app.listitems.EventBusSubscriberBase

/**
 * Listener for all events related to [Plan]s
 */
internal class PlansEventSubscriber(
    private val projectId: UUID,
    eventBus: EventBus,
    private val listenerWr: WeakReference<PlanListListener?>
) : EventBusSubscriberBase(eventBus) {

    @Subscribe
    fun onEvent(plansPackage: PlansPackage) {
        if (plansPackage.projectId == projectId) {
            // The listener is held weakly; once it is gone, events are dropped.
            listenerWr.get()?.onPlansSorted(plansPackage.sortedActivePlans)
        }
    }
}
