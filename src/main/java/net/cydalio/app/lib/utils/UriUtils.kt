package net.cydalio.app.lib.utils

import net.cydalio.models.Floorplan
import net.cydalio.models.Form
import net.cydalio.models.Task

/**
 * Web links to project entities, in the fragment form DeepLinkResolver reads back
 * ("#/projects/{projectId}/{group}/{entityId}" on the app host DeepLinkHandlerActivity accepts).
 */
object UriUtils {
    private const val APP_URL = "https://app.product.example/#/"

    private fun entityUrl(projectId: Any, group: String, entityId: Any) =
        APP_URL + "projects/" + projectId + "/" + group + "/" + entityId

    /** Without a form the link opens the app's index. */
    fun getFormUrl(form: Form?): String =
        if (form == null) APP_URL + "index" else entityUrl(form.projectId, "forms", form.id)

    fun planUrl(floorplan: Floorplan): String = entityUrl(floorplan.projectId, "plans", floorplan.id)

    fun taskUrl(task: Task): String = entityUrl(task.projectId, "tasks", task.id)

    fun projectUrl(projectId: Any): String = APP_URL + "projects/" + projectId
}
