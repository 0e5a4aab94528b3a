/*
 * Applies note and description edits to a sheet for the current user. Each setter defers a call on
 * the service returned by appComponent.formatter.getChecklistService(), and subscriberForUi runs
 * it. Dependencies are getters on appComponent, read at each use. No callbacks are held, so
 * nothing is reported back from here.
 */
package app.invite2

import app.ui.callbacks.SheetEditListener
import forms.RfiActions
import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.ui.lib.RecordSubscriber
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.Sheet

class SheetEditPresenter(private val currentUserId: Long, private val subscriberForUi: RecordSubscriber, private val appComponent: AppComponent) : SheetEditListener {

    private val curationRepository: UiChangeAgent
        get() = appComponent.curationStore

    private val daosProvider: DaosProvider
        get() = appComponent.daos

    /**
     * Typed as RfiActions although it handles sheet edits. It is fetched again on every setter
     * call.
     */
    private val sheetService: RfiActions
        get() = appComponent.formatter.getChecklistService()

    override val index: Int
        get() = 0xff

    override val sortOrder: Int
        get() = 1

    /**
     * Besides the curation store, the service receives projectUserDao, which the RFI field setters
     * in RfiActionsPresenter do not pass.
     */
    override fun setNotes(newNotes: String, sheet: Sheet) {
        subscriberForUi.executeSingle(
                singleCreator = {
                    sheetService.updateNotes(
                            newNotes,
                            sheet,
                            currentUserId,
                            curationRepository,
                            daosProvider.projectUserDao
                    )
                }
        )
    }

    /**
     * Same deferred pattern as setNotes: the service call only happens when subscriberForUi runs
     * the lambda.
     */
    override fun setDescription(newDescription: String, sheet: Sheet) {
        subscriberForUi.executeSingle(
                singleCreator = {
                    sheetService.updateDescription(
                            newDescription,
                            sheet,
                            currentUserId,
                            curationRepository,
                            daosProvider.projectUserDao
                    )
                }
        )
    }
}
