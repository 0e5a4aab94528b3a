/*
 * Loads a form, its sections, records and inputs through four separate loader callbacks and
 * assembles them into one ordered hierarchy for the caller. Each loaded callback stores its list
 * in a field and calls emitIfReady, which starts assembly only once all four fields are non-null.
 * Assembly runs on the model-handling executor, and its result is delivered on the main thread to
 * ResultSubscriber, which reports success or a checksum mismatch. Error and completion callbacks
 * skip the assembly step and go straight to Callback.
 */
package app.solsara

import app.form2.FormWithStatusCallback
import app.form2.RecordInputsCallback
import app.form2.SectionRecordsCallback
import app.form2.SectionsCallback
import app.markup2.FormAssembler
import app.schedulers.ExecutorScheduler
import net.cydalio.app.lib.FormChecksumComputer
import net.cydalio.app.lib.FormSnapshot
import net.cydalio.app.lib.ModelJsonAdapters
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.ThreadPools
import net.cydalio.models.FormSection
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import rx.Single
import rx.SingleSubscriber
import java.util.UUID

internal class FormDataLoader(
  fwExecutors: ThreadPools,
  private val fwSchedulers: RxSchedulers,
  private val jsonAdapters: ModelJsonAdapters,
  private val callback: Callback) :
    FormWithStatusCallback,
    SectionsCallback,
    SectionRecordsCallback,
    RecordInputsCallback {

  /**
   * onLoaded, onLoadIncomplete and onResultError arrive on the main-thread scheduler, while
   * onLoadError and onLoadComplete are called on whichever thread invoked the matching loader
   * callback.
   */
  interface Callback {
    /**
     * Callback invoked when the hierarchy of Form*s has been successfully assembled
     * in memory.
     */
    fun onLoaded(
      form: FormWithUserAndStatusInfo,
      orderedFormSections: List<FormSection>,
      sectionIdToOrderedRecords: Map<UUID, List<FormSectionRecord>>,
      recordIdToOrderedRecordInputs: Map<UUID, List<FormSectionRecordInput>>)

    /** Callback invoked when any of the underlying DB loads fail. */
    fun onLoadError()

    /**
     * Callback invoked when assembling the hierarchy of form entities in memory didn't result in
     * the expected form checksum. Indicates that some form entities are missing.
     */
    fun onLoadIncomplete()

    /**
     * Callback invoked when assembling the loaded data fails with an error.
     */
    fun onResultError()

    /**
     * Invoked when one of the underlying database loads completes.
     */
    fun onLoadComplete()
  }

  /**
   * These four fields stay null until their loader delivers, and emitIfReady needs all four set.
   */
  private var form: FormWithUserAndStatusInfo? = null

  private var formSections: List<FormSection>? = null

  private var formSectionRecords: List<FormSectionRecord>? = null

  private var formSectionRecordInputs: List<FormSectionRecordInput>? = null

  /**
   * Wraps the model-handling executor so that the checksum and assembly work stays off the main
   * thread.
   */
  private val scheduler = ExecutorScheduler.FACTORY.create(fwExecutors.fwModelHandlingExecutorService)

  /**
   * Nested lets return early on the first null field. Once all four fields are set, every later
   * loaded callback starts a fresh assembly with the newest lists, so one load can produce more
   * than one result. The returned subscription is ignored by every caller.
   */
  private fun emitIfReady() =
      form?.let { f ->
        formSections?.let { s ->
          formSectionRecords?.let { r ->
            formSectionRecordInputs?.let { i ->
              Single.create(
                      LoadOnSubscribe(
                          FormAssembler.Data(f, f.form.isPDFForm, s, r, i), jsonAdapters))
                  .subscribeOn(scheduler)
                  .observeOn(fwSchedulers.mainThreadScheduler())
                  .subscribe(ResultSubscriber(callback))
            }
          }
        }
      }

  /**
   * Each loader's error callback maps to the same onLoadError and drops the throwable, so the
   * receiver cannot tell which load failed.
   */
  override fun onInputsError(throwable: Throwable) = callback.onLoadError()

  /**
   * Each loader's completion is forwarded on its own, so Callback can see onLoadComplete once per
   * loader rather than once overall.
   */
  override fun onRecordsComplete() = callback.onLoadComplete()

  override fun onSectionsLoaded(formSections: List<FormSection>) {
    this.formSections = formSections
    emitIfReady()
  }

  override fun onFormWithStatusError(throwable: Throwable) = callback.onLoadError()

  override fun onFormWithStatusStarted() = callback.onLoadError()

  override fun onInputsComplete() = callback.onLoadComplete()

  override fun onSectionsComplete() = callback.onLoadComplete()

  override fun onSectionsError(throwable: Throwable) = callback.onLoadError()

  override fun onRecordsLoaded(formSectionRecords: List<FormSectionRecord>) {
    this.formSectionRecords = formSectionRecords
    emitIfReady()
  }

  override fun onRecordsError(throwable: Throwable) = callback.onLoadError()

  /**
   * A null form is stored as-is, which also clears any earlier form and keeps emitIfReady from
   * assembling until a non-null one arrives.
   */
  override fun onFormWithStatusLoaded(form: FormWithUserAndStatusInfo?) {
    this.form = form
    emitIfReady()
  }

  override fun onFormWithStatusComplete() = callback.onLoadComplete()

  override fun onInputsLoaded(formSectionRecordInputs: List<FormSectionRecordInput>) {
    this.formSectionRecordInputs = formSectionRecordInputs
    emitIfReady()
  }

  private class ResultSubscriber(private val callback: Callback) :
      SingleSubscriber<
          FormAssembler.Result<
              FormWithUserAndStatusInfo, FormSection, FormSectionRecord, FormSectionRecordInput>>() {

    override fun onSuccess(
        t: FormAssembler.Result<
            FormWithUserAndStatusInfo, FormSection, FormSectionRecord, FormSectionRecordInput>
    ) {
      // A mismatch means the assembled hierarchy does not reproduce the form's stored checksum, so
      // the partial data is not handed to onLoaded.
      if (!t.checksumMatches) {

        callback.onLoadIncomplete()
        return
      }

      callback.onLoaded(
          t.form, t.orderedFormSections, t.sectionIdToOrderedRecords, t.recordIdToOrderedRecordInputs)
    }

    /**
     * Any error from the assembly Single ends here, separate from the database-load errors
     * reported through onLoadError.
     */
    override fun onError(error: Throwable) = callback.onResultError()
  }

  /**
   * Supplies the keys FormAssembler reads from each entity, namely template ids, parent ids and
   * ordinals, together with the two checksum strings.
   */
  private class ChecksumKeyer : FormAssembler.FormHelper<
      FormWithUserAndStatusInfo, FormSection, FormSectionRecord, FormSectionRecordInput> {
    /**
     * Returns the checksum stored on the form, which is the expected value.
     */
    override fun computeChecksum(f: FormWithUserAndStatusInfo): String = f.form.checksum

    /**
     * Recomputes a checksum from the assembled snapshot, unwrapping the plain form and its PDF
     * flag, so that it can be set against computeChecksum.
     */
    override fun serialize(
      components: FormSnapshot<
          out FormWithUserAndStatusInfo, out FormSection, out FormSectionRecord, out FormSectionRecordInput>,
      adapters: ModelJsonAdapters
    ): String =
        FormChecksumComputer.formChecksum(
            FormSnapshot(
                components.form.form,
                components.form.form.isPDFForm,
                components.orderedSections,
                components.sectionIdToOrderedRecords,
                components.recordIdToOrderedRecordInputs),
            adapters)

    override fun extractSectionTemplateId(fs: FormSection): UUID = fs.formTemplateSectionId

    override fun extractSectionOrdinal(fs: FormSection): Int = fs.ordinal

    override fun extractRecordTemplateId(fsr: FormSectionRecord): UUID = fsr.formTemplateSectionRecordId

    override fun getSectionIdOfRecord(fsr: FormSectionRecord): UUID = fsr.formSectionId

    override fun extractRecordOrdinal(fsr: FormSectionRecord): Int = fsr.ordinal

    override fun getRecordIdOfInput(fsri: FormSectionRecordInput): UUID = fsri.formSectionRecordId

    override fun extractInputOrdinal(fsri: FormSectionRecordInput): Int = fsri.ordinal

    override fun extractInputTemplateId(fsri: FormSectionRecordInput): UUID =
        fsri.formTemplateSectionRecordInputId
  }

  private class LoadOnSubscribe(
      private val data: FormAssembler.Data<
          FormWithUserAndStatusInfo, FormSection, FormSectionRecord, FormSectionRecordInput>,
      private val jsonAdapters: ModelJsonAdapters
  ) :
      Single.OnSubscribe<
          FormAssembler.Result<
              FormWithUserAndStatusInfo, FormSection, FormSectionRecord, FormSectionRecordInput>> {

    /**
     * Assembly runs synchronously inside subscription, and therefore on the executor chosen by
     * subscribeOn.
     */
    override fun call(
        t: SingleSubscriber<in FormAssembler.Result<
          FormWithUserAndStatusInfo, FormSection, FormSectionRecord, FormSectionRecordInput>>
    ) =
        t.onSuccess(FormAssembler.assemble(data, ChecksumKeyer(), jsonAdapters))
  }
}
