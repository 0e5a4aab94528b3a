/*
 * Sync change events for fillable PDF forms: create carries the form, upload pairs it with a
 * required file, and replace holds the old and new forms and a file.
 */
package events

import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.FillablePdfFormAttachment

sealed class FillablePdfFormSync(apiUserId: Long, apiBatchNumber: Long) : SyncChange(apiUserId, apiBatchNumber) {
    class FillablePdfFormCreate(val fillablePdfFormAttachment: FillablePdfFormAttachment, apiUserId: Long, apiBatchNumber: Long) : FillablePdfFormSync(apiUserId, apiBatchNumber)
    class FillablePdfFormUpload(val fillablePdfFormAttachment: FillablePdfFormAttachment, val fileToBeUploaded: FileToBeUploaded, apiUserId: Long, apiBatchNumber: Long) : FillablePdfFormSync(apiUserId, apiBatchNumber)
    /**
     * The protected constructor passes zero for the user ID and batch number, and its fields start
     * null with private setters.
     */
    class FillablePdfFormReplace protected constructor() : FillablePdfFormSync(0, 0) {
        var oldForm: FillablePdfFormAttachment? = null
            private set
        var newForm: FillablePdfFormAttachment? = null
            private set
        var file: FileToBeUploaded? = null
            private set
    }
}
