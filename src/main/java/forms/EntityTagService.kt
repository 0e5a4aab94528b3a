package forms

import app.markup2.EntityTagCreator
import events.EntityTaggingSync
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.EntityTagDao
import net.cydalio.db.daos.EntityTaggingDao
import org.joda.time.DateTime
import rx.Single
import java.util.UUID

/**
 * Adds and removes the tags of one entity by tag name. Each call emits true when it applied a
 * change and false when there was nothing to change.
 */
object EntityTagService {

    /**
     * A tag name the project does not have yet is created together with the tagging.
     */
    fun tagTask(tagName: String, userId: Long, taskId: UUID, projectId: UUID, entityTagDao: EntityTagDao,
                entityTaggingDao: EntityTaggingDao, curatorForUi: UiChangeAgent): Single<Boolean> =
        Single.fromCallable {
            val now = DateTime.now()
            val changes = EntityTagCreator(listOf(tagName), projectId, userId, now, now.millis, entityTagDao, entityTaggingDao)
                .forTask(taskId)
            if (changes.isNotEmpty()) {
                curatorForUi.applyUiChanges(changes)
            }
            changes.isNotEmpty()
        }

    /**
     * Removes every active tagging of the entity whose tag has this name.
     */
    fun untagEntity(entityId: UUID, tagName: String, editedBy: Long, curatorForUi: UiChangeAgent,
                    entityTaggingDao: EntityTaggingDao): Single<Boolean> =
        Single.fromCallable {
            val batch = DateTime.now().millis
            val changes = entityTaggingDao.findActiveEntityTaggingsFor(entityId, tagName)
                .map { EntityTaggingSync.EntityTaggingDelete(it, editedBy, batch) }
            if (changes.isNotEmpty()) {
                curatorForUi.applyUiChanges(changes)
            }
            changes.isNotEmpty()
        }
}
