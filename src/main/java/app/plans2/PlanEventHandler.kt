/*
 * Otto subscriber that looks up one floorplan's plan in project-wide plan broadcasts. Per matching
 * package it calls the weakly held listener exactly once, with either the found plan or the
 * missing floorplan id.
 */
package app.plans2

import app.events.EventBus
import app.uptodate.PlansPackage
import app.listitems.EventBusSubscriberBase
import com.squareup.otto.Subscribe
import java.lang.ref.WeakReference
import java.util.UUID

class PlanEventHandler(
    private val projectId: UUID,
    private val floorplanId: UUID,
    eventBus: EventBus,
    private val listenerWr: WeakReference<PlanListener>
) : EventBusSubscriberBase(eventBus) {

    @Subscribe
    fun onEvent(plansPackage: PlansPackage) {
        // Packages for other projects are ignored, so no callback fires for them.
        if (plansPackage.projectId == projectId) {
            val plan = plansPackage.findPlanByFloorplanId(floorplanId)
            if (plan != null) {
                listenerWr.get()?.onPlanLoaded(plan)
            } else {
                listenerWr.get()?.onPlanMissing(floorplanId)
            }
        }
    }
}
