/*
 * Moves every tagging from one entity tag to another, both in the local taggings table and in the
 * stored remote call records, then flags the taggings table as changed for the project. The local
 * and remote rewrites share one database transaction, and the change mark is recorded after that
 * block returns.
 */
package net.cydalio.app.db.curation

import app.sync.EventsAccumulator
import app.sync.updateJsonField
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import net.cydalio.db.Database
import net.cydalio.db.daos.EntityTaggingDao
import net.cydalio.db.daos.remoteDaos.RemoteEntityTaggingDao
import net.cydalio.models.remoteModels.RemoteEntityTagging
import java.util.UUID

class EntityTagIdUpdater(
  private val database: Database,
  private val entityTaggingDao: EntityTaggingDao,
  private val remoteEntityTaggingDao: RemoteEntityTaggingDao,
  private val moshi: Moshi,
  private val tagIdFieldNameInJson: String,
  private val tagIdFieldJsonAdapter: JsonAdapter<UUID>
) : EntityTagCurator.TaggingTagIdUpdater {

  override fun updateTaggingTagIds(
    fromEntityTagId: UUID,
    toEntityTagId: UUID,
    projectId: UUID,
    eventsAccumulator: EventsAccumulator
  ) {
    database.executeInTransaction {
      entityTaggingDao.updateTagIdOfTaggings(fromEntityTagId, toEntityTagId)

      remoteEntityTaggingDao.apply {
        // Each remote record found for the old tag gets the new tag id in its entity tag column
        // and in the named field of its JSON payload, and a record with null JSON keeps null JSON.
        val updatedRemoteModels =
          findAllRemoteCallsForTagWithId(fromEntityTagId).retagAll(toEntityTagId)
        update(updatedRemoteModels)
      }
    }

    // This runs outside the transaction block, so it is reached only after the local and remote
    // rewrites have run.
    eventsAccumulator.markTableChangedForProject(entityTaggingDao.tableName, projectId)
  }

  private fun List<RemoteEntityTagging>.retagAll(tagIdFromServer: UUID) = this.map { remoteTagging ->
    remoteTagging.copy(
      entityTagId = tagIdFromServer,
      jsonString = remoteTagging.jsonString?.updateJsonField(
        fieldNameInJson = tagIdFieldNameInJson,
        newFieldValue = tagIdFromServer,
        fieldValueJsonAdapter = tagIdFieldJsonAdapter,
        moshi = moshi
      )
    )
  }
}
