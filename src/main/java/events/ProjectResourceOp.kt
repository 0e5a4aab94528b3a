package events

import kotlin.reflect.KClass
import net.cydalio.models.FileToBeUploaded

/**
 * A create, update or delete of a project resource made in the app, to be stored locally and
 * queued for the server.
 */
sealed class ProjectResourceOp<PR : Any>(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
	class CreateWithFile<PR : Any>(val resource: PR, val resourceClass: KClass<PR>, apiUserId: Long, apiBatchNumber: Long, val fileToBeUploaded: FileToBeUploaded? = null) : ProjectResourceOp<PR>(apiUserId, apiBatchNumber)
	class Update<PR : Any>(val oldResource: PR, val newResource: PR, val resourceClass: KClass<PR>, apiUserId: Long, apiBatchNumber: Long, val thumbFileToBeUploaded: FileToBeUploaded? = null, val fullFileToBeUploaded: FileToBeUploaded? = null) : ProjectResourceOp<PR>(apiUserId, apiBatchNumber)
	class Delete<PR : Any>(val resource: PR, val resourceClass: KClass<PR>, apiUserId: Long, apiBatchNumber: Long) : ProjectResourceOp<PR>(apiUserId, apiBatchNumber)
}
