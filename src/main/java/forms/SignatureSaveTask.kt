/*
 * Turns a captured signature into an uploadable PNG, records it, and creates a new record value
 * plus an input value that refers to the signature. invoke does the bitmap work first, outside the
 * UI change batch: decode, normalize, scale to fit 600 by 300, and prepare the upload through the
 * cache. Inside applyUiChanges it queues the record value changes, then the signature creation
 * with its file to upload, then the input value. A null signature skips all image work and still
 * yields an input value with no valueId and no valueType.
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
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.FormSectionRecordValueDao
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.Signature
import org.joda.time.DateTime

internal class SignatureSaveTask(
    private val uiChangeAgent: UiChangeAgent,
    private val signature: T1Signature?,
    private val backend: TargetBackend,
    private val cache: TwoLevelCache,
    private val signerName: String,
    private val signerRole: String?,
    private val userId: UUID,
    private val apiUserId: Long,
    private val inputId: UUID,
    private val formId: UUID,
    private val recordId: UUID,
    private val valueSequence: Long,
    private val inputDao: FormSectionRecordInputDao,
    private val valueDao: FormSectionRecordValueDao,
    private val dataTypeDao: FormDataTypeDao
) : () -> Unit {
    override fun invoke() {
        // One timestamp is shared by the signature, its create op and the input value, so they all
        // carry the same time.
        val now = DateTime.now()

        val (createdSignature, signatureFileCreation) = try {
            if (signature == null) null to null else {
                val sigBytes = signature.pngData
                val options = BitmapFactory.Options()
                options.inMutable = true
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
                val sig = SignatureFactory.createSignature(generation.fileUploadInfo.s3Url, signerName, signerRole, userId, apiUserId, now)
                // The signature's create op carries the file to upload, tagged with sig.id and the
                // FSRIV_SIGNATURE source type.
                sig to ProjectResourceOp.CreateWithFile(
                    sig,
                    Signature::class, apiUserId, now.millis,
                    generation.buildFileToBeUploaded(apiUserId, sig.id, FileToBeUploaded.FileSourceEntityType.FSRIV_SIGNATURE)
                )
            }
        } catch (e: OutOfMemoryError) {
            // An out-of-memory failure anywhere in decoding, scaling or upload preparation is
            // rethrown as OutOfContiguousSpace before any change is queued.
            throw OutOfContiguousSpace(e)
        }

        uiChangeAgent.applyUiChanges {
            // A new random UUID is generated on every invoke and handed to createChanges along
            // with recordId and valueSequence.
            val (changesFromValues, valueWithRecordForSignature) = FormRecordInputs.ValueSource.DataWithValueSource(
                FormRecordValues.createChanges(formId, UUID.randomUUID(), null, recordId, valueSequence, inputDao, valueDao, dataTypeDao)
            ).dataWithValue
            addAll(changesFromValues)
            // valueRecordId links the input value to the record value created just above.
            val valueRecordId = valueWithRecordForSignature.id
            val signatureChanges = LinkedList<SyncChange>()
            // This is null only when no signature was given, and the input value is then created
            // without one.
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
