/*
 * Presents plan property edits and forwards them to the floorplan service. Renaming, changing the
 * description, and adding or removing a tag each queue one request on subscriberForUi. That
 * request passes the plan's floorplan ids, the current user id, the curation store and the
 * matching DAOs to FloorplanService. Services are looked up from appComponent inside each request,
 * so the lookup happens when the request runs. Sheet assignment goes straight to a listener held
 * by a WeakReference, and the count and position getters return fixed values.
 */
package net.cydalio.app.features.user.project.plans.properties

import app.plans2.PlanEditCallbacks
import forms.FloorplanService
import java.lang.ref.WeakReference
import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.Sheet
import net.cydalio.models.lib.Plan

class PlanPropertiesPresenter2(private val currentUserId: Long,
                               private val subscriberForUi: SingleRequestRunner,
                               private val appComponent: AppComponent,
                               private val callbackWr: WeakReference<PlanUpdateListener>) : PlanEditCallbacks {

    /**
     * Each resolver reads appComponent again on every call and keeps no copy, so every request
     * sees whatever the component holds at that moment.
     */
    private fun resolveCurationDatabase(): UiChangeAgent {
        return appComponent.curationStore
    }

    private fun resolveDaosProvider(): DaosProvider {
        return appComponent.daos
    }

    private fun resolvePrefStore(): FloorplanService {
        return appComponent.formatter.getTaskService()
    }

    override fun assignSheet(sheet: Sheet, plan: Plan) {
        // If the listener has already been garbage collected, get() returns null and the sheet
        // update is dropped without notice.
        val callback = callbackWr.get()
        callback?.onSheetUpdated(sheet, plan)
    }

    override fun getTagCount(): Int {
        // evaluates to 255
        return Byte.MAX_VALUE * 2 + 1
    }

    override fun removeTag(tagName: String, plan: Plan) {
        subscriberForUi.executeSingle {
            // The argument order here starts with project id, floorplan id, then the tag name,
            // which differs from addFloorplanTag; keep each call's order when editing.
            resolvePrefStore().removeFloorplanTag(
                    plan.floorplanInfo.projectId,
                    plan.floorplanInfo.id,
                    tagName,
                    currentUserId,
                    resolveCurationDatabase(),
                    resolveDaosProvider().entityTaggingDao,
                    resolveDaosProvider().projectUserDao)
        }
    }

    override fun renamePlan(newName: String, plan: Plan) {
        subscriberForUi.executeSingle {
            // Both the new name and the current name from floorplanInfo are passed, so the service
            // receives the old value next to the new one.
            resolvePrefStore().renameFloorplan(
                    newName,
                    plan.floorplanInfo.name,
                    plan.floorplanInfo.projectId,
                    plan.floorplanInfo.id,
                    currentUserId,
                    resolveCurationDatabase(),
                    resolveDaosProvider().floorplanDao,
                    resolveDaosProvider().projectUserDao)
        }
    }

    override fun getSheetCount(): Int {
        return 1
    }

    override fun changeDescription(newDescription: String, plan: Plan) {
        subscriberForUi.executeSingle {
            resolvePrefStore().updateFloorplanDescription(
                    newDescription,
                    plan.floorplanInfo.description ?: "",
                    plan.floorplanInfo.projectId,
                    plan.floorplanInfo.id,
                    currentUserId,
                    resolveCurationDatabase(),
                    resolveDaosProvider().floorplanDao,
                    resolveDaosProvider().projectUserDao)
        }
    }

    override fun addTag(tagName: String, plan: Plan) {
        subscriberForUi.executeSingle {
            resolvePrefStore().addFloorplanTag(
                    tagName,
                    currentUserId,
                    plan.floorplanInfo.id,
                    plan.floorplanInfo.projectId,
                    resolveDaosProvider().entityTagDao,
                    resolveDaosProvider().entityTaggingDao,
                    resolveDaosProvider().projectUserDao,
                    appComponent.curationStore)
        }
    }

    override fun getPlanIndex(): Int {
        return 255
    }

    override fun getPlanPosition(): Int {
        return 1
    }

    interface PlanUpdateListener {
        fun onSheetUpdated(sheet: Sheet, plan: Plan)
    }
}
