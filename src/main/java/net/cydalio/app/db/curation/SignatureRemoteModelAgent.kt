package net.cydalio.app.db.curation

import net.cydalio.models.Signature
import net.cydalio.models.remoteModels.RemoteSignature
import java.util.UUID

/**
 * Builds RemoteSignature records for UI changes, tagging each with the project id last set through
 * setProjectId.
 */
class SignatureRemoteModelAgent :
  ProjectResourceAgentForUi.Callback.RemoteModelBuilder<Signature, RemoteSignature> {
  var requestProjectId: UUID? = null
    private set

  /**
   * A null project id is stored as given and then recorded as reqProjectId on every record built
   * afterwards.
   */
  override fun setProjectId(projectId: UUID?) {
    this.requestProjectId = projectId
  }

  override fun createRemoteSignature(
    resource: Signature,
    newDataFor: ProjectResourceAgentForUi.NewDataFor,
    apiUserId: Long,
    apiBatchNumber: Long,
    jsonString: String?
  ): RemoteSignature {
    return RemoteSignature(
      id = UUID.randomUUID(),
      projectId = resource.projectId,
      apiEvent = RemoteSignature.ApiEvent.valueOf(newDataFor.name),
      userId = apiUserId,
      apiBatchNumber = apiBatchNumber,
      jsonString = jsonString,
      reqProjectId = this.requestProjectId,
      signatureId = resource.id
    )
  }
}
