/*
 * Applies an operation on a form section record markup to the local markup table and records a
 * remote markup row that describes the server call, with one transaction per operation. Create
 * soft-deletes the markup and records DELETE with no body. Delete inserts the markup and records
 * POST with its full JSON. Update writes the new markup and records UPDATE with a diff from the
 * old one. After the transaction, both tables are flagged in the accumulator, and the local one is
 * scoped to the markup's project.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.FormSectionRecordMarkupOp
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.FormSectionRecordInputValueMarkup
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValueMarkup
import org.joda.time.DateTime
import java.util.UUID

/**
 * The remote DAO here is a plain Dao rather than a RemoteModelDao; only insert and tableName are
 * used on it.
 */
class FormSectionMarkupSaver(private val database: Database,
                             private val formSectionRecordInputValueMarkupDao: Dao<FormSectionRecordInputValueMarkup, UUID>,
                             private val remoteFormSectionRecordInputValueMarkupDao: Dao<RemoteFormSectionRecordInputValueMarkup, UUID>,
                             private val moshi: Moshi) {

    fun applyChange(newData: FormSectionRecordMarkupOp, eventsAccumulator: TableEventsAccumulator) {
        val projectId: UUID
        when (newData) {
            is FormSectionRecordMarkupOp.Create -> {
                val toUpdate = newData.markup
                // A DELETE event is recorded with no JSON body.
                val remoteMarkup = toRemoteMarkup(markup = toUpdate, newData = newData,
                        apiEvent = RemoteFormSectionRecordInputValueMarkup.ApiEvent.DELETE,
                        jsonString = null)

                projectId = toUpdate.projectId
                database.executeInTransaction {
                    // One timestamp taken inside the transaction, so updatedAt and deletedAt
                    // match.
                    val now = DateTime.now()
                    formSectionRecordInputValueMarkupDao.update(toUpdate.copy(updatedAt = now, deletedAt = now))
                    remoteFormSectionRecordInputValueMarkupDao.insert(remoteMarkup)
                }
            }

            is FormSectionRecordMarkupOp.Delete -> {
                val markup = newData.markup
                // The full markup is serialized for the POST rather than a diff.
                val remoteMarkup = toRemoteMarkup(markup = markup, newData = newData, apiEvent = RemoteFormSectionRecordInputValueMarkup.ApiEvent.POST,
                        jsonString = markup.toJson(moshi, FormSectionRecordInputValueMarkup::class.java, true))

                projectId = markup.projectId

                database.executeInTransaction {
                    // The markup row is inserted, not updated, in this branch.
                    formSectionRecordInputValueMarkupDao.insert(markup)
                    remoteFormSectionRecordInputValueMarkupDao.insert(remoteMarkup)
                }
            }

            is FormSectionRecordMarkupOp.Update -> {
                val oldMarkup = newData.oldMarkup
                val newMarkup = newData.newMarkup
                // The diff is computed between these two objects, so they must share an id; a
                // mismatch throws IllegalArgumentException before anything is written.
                require(oldMarkup.id == newMarkup.id)
                projectId = newMarkup.projectId
                val remoteMarkup = toRemoteMarkup(markup = newMarkup, newData = newData,
                        apiEvent = RemoteFormSectionRecordInputValueMarkup.ApiEvent.UPDATE,
                        jsonString = newMarkup.diffToJson(oldMarkup, FormSectionRecordInputValueMarkup::class.java, moshi, true))

                database.executeInTransaction {
                    formSectionRecordInputValueMarkupDao.update(newMarkup)
                    remoteFormSectionRecordInputValueMarkupDao.insert(remoteMarkup)
                }
            }
        }
        // Runs only after the chosen branch's transaction returns without throwing.
        eventsAccumulator.markTableChangedForProject(formSectionRecordInputValueMarkupDao.tableName, projectId)
        eventsAccumulator.markTableUpdated(remoteFormSectionRecordInputValueMarkupDao.tableName)
    }

    /**
     * The constructor takes the JSON before the event and puts the markup id and its input value
     * id last, and each call draws a new random row id.
     */
    private fun toRemoteMarkup(markup: FormSectionRecordInputValueMarkup, newData: FormSectionRecordMarkupOp,
                               apiEvent: RemoteFormSectionRecordInputValueMarkup.ApiEvent,
                               jsonString: String?): RemoteFormSectionRecordInputValueMarkup {
        return RemoteFormSectionRecordInputValueMarkup(
                UUID.randomUUID(),
                markup.projectId,
                newData.apiUserId,
                newData.apiBatchNumber,
                jsonString,
                apiEvent,
                markup.id,
                markup.formSectionRecordInputValueId)
    }
}
