/*
 * Holds a change to project models: one persisted model with its possibly null previous version,
 * or a plain list of models.
 */
package net.cydalio.app.db.curation

import net.cydalio.models.Deletable
import net.cydalio.models.ProjectModel

sealed class ModelChange<T: ProjectModel<*>> where T: Deletable<*> {
    data class ForPersisted<T : ProjectModel<*>>(val newModel: T, val oldModel: T?) : ModelChange<T>() where T : Deletable<*>
    data class ForImpromptu<T : ProjectModel<*>>(val models: List<T>) : ModelChange<T>() where T : Deletable<*>
}
