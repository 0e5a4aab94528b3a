/*
 * Turns a captured signature into an uploadable PNG and records it against an existing record
 * value named by recordValueSourceId, without creating a record value. invoke prepares the image
 * before entering the UI change batch: decode, normalize, scale to fit 600 by 300, then prepare
 * the upload through the cache. Inside applyUiChanges the signature's creation op is queued before
 * the input value that refers to it. With a null signature no image work runs, and the input value
 * is created with null valueId and valueType.
 */
package forms

import android.graphics.BitmapFactory
import app.markup2.UploadPreparer
import com.solvilix.t1autograph.T1Signature
import events.ProjectResourceOp
import events.SyncChange
import java.util.LinkedList
import java.util.UUID
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.OutOfContiguousSpace
import net.cydalio.app.lib.FileExtension
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.ui.lib.BitmapNormalizer
import net.cydalio.app.ui.lib.BitmapScaler
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.Signature
import org.joda.time.DateTime

internal class UnattachedSignatureSaveTask(
    private val uiChangeAgent: UiChangeAgent,
    private val signature: T1Signature?,
    private val backend: TargetBackend,
    private val cache: TwoLevelCache,
    private val signerName: String,
    private val signerRole: String?,
    private val userId: UUID,
    private val apiUserId: Long,
    private val inputId: UUID,
    private val recordValueSourceId: UUID
) : () -> Unit {
    override fun invoke() {
        // This timestamp is shared by the signature, both create ops and the input value's device
        // timestamps.
        val now = DateTime.now()
        val (createdSignature, signatureFileCreation) = try {
            if (signature == null) null to null else {
                val sigBytes = signature.pngData
                val options = BitmapFactory.Options()
                options.inMutable = true
                // The byte array is decoded from offset 0 over its full length into a mutable
                // bitmap.
                val bmp = BitmapFactory.decodeByteArray(sigBytes, 0, signature.pngData.size, options)
                val normalizedSig = BitmapNormalizer.normalize(bmp)
                val scaledSig = BitmapScaler.scaleToFit(normalizedSig, 600, 300, 1f, 0)
                val signatureForUpload = UploadPreparer.uploadBitmap(
                    backend,
                    FileExtension.ImageExtension.PngExtension,
                    scaledSig,
                    true,
                    255,
                    cache,
                    false,
                    null,
                    null
                )
                val generation = signatureForUpload

                // The signature is built from the prepared upload's s3Url together with the
                // signer's name, optional role and both user ids.
                val sig = SignatureFactory.createSignature(
                    generation.fileUploadInfo.s3Url,
                    signerName,
                    signerRole,
                    userId,
                    apiUserId,
                    now
                )
                // Pairs the signature with its create op, which carries the file to be uploaded
                // under sig.id.
                sig to ProjectResourceOp.CreateWithFile(
                    sig,
                    Signature::class,
                    apiUserId,
                    now.millis,
                    generation.buildFileToBeUploaded(
                        apiUserId,
                        sig.id,
                        FileToBeUploaded.FileSourceEntityType.FSRIV_SIGNATURE
                    )
                )
            }
        } catch (e: OutOfMemoryError) {
            // Memory exhaustion during image handling surfaces as OutOfContiguousSpace, and
            // nothing is queued.
            throw OutOfContiguousSpace(e)
        }

        uiChangeAgent.applyUiChanges {
            val value = FormRecordInputs.ValueSource.RecordValueSource(recordValueSourceId)
            // Grab the record value id
            val valueRecordId = value.recordValueId

            val signatureChanges = LinkedList<SyncChange>()
            // This is present only when a signature was given; without it, only the empty input
            // value is queued.
            if (signatureFileCreation != null) {
                signatureChanges.add(signatureFileCreation)
            }
            // Create the new value for the signature
            signatureChanges.add(
                ProjectResourceOp.CreateWithFile(
                    FormRecordInputs.newInputValue(
                        valueId = createdSignature?.id,
                        valueType = if (createdSignature == null) null else FormSectionRecordInputValue.ValueType.SIGNATURE,
                        formSectionRecordInputId = inputId,
                        formSectionRecordValueId = valueRecordId,
                        projectId = userId,
                        deviceCreatedAt = now,
                        deviceUpdatedAt = now,
                        creatorUserId = apiUserId,
                        lastEditorUserId = apiUserId
                    ), FormSectionRecordInputValue::class, apiUserId, now.millis
                )
            )

            addAll(signatureChanges)
        }
    }
}
