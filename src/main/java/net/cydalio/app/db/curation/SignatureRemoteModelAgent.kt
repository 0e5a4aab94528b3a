package net.cydalio.app.db.curation

import net.cydalio.models.Signature
import net.cydalio.models.remoteModels.RemoteSignature
import java.util.UUID

/**
 * Builds RemoteSignature records for UI changes; each takes its project from the signature.
 */
class SignatureRemoteModelAgent :
  ProjectResourceAgentForUi.Callback<Signature, RemoteSignature> {
  var requestProjectId: UUID? = null
    private set

  /**
   * A null project id is stored as given.
   */
  fun setProjectId(projectId: UUID?) {
    this.requestProjectId = projectId
  }

  override fun buildRemoteModelWithoutFiles(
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
      apiUserId = apiUserId,
      apiBatchNumber = apiBatchNumber,
      jsonString = jsonString,
      fileToBeUploadedId = null,
      signatureId = resource.id
    )
  }

  /** A posted signature carries its image: the full file queued for upload. */
  override fun buildRemoteModel(
    resource: Signature,
    newDataFor: ProjectResourceAgentForUi.NewDataFor,
    thumbFileToBeUploadedId: UUID?,
    fullFileToBeUploadedId: UUID?,
    originalFileToBeUploadedId: UUID?,
    apiUserId: Long,
    apiBatchNumber: Long,
    jsonString: String?
  ) = buildRemoteModelWithoutFiles(resource, newDataFor, apiUserId, apiBatchNumber, jsonString)
    .copy(fileToBeUploadedId = fullFileToBeUploadedId)
}
