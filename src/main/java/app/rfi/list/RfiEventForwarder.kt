/*
 * Passes RFI list events on to a listener held only through a weak reference, so once that
 * listener is collected, later events are dropped silently. onCreatePmGroup calls
 * RfiService.createRfi through the UI record subscriber, and the Rfi it emits is sent to the
 * listener's onRfiSelected.
 */
package app.rfi.list

import forms.RfiService
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.ui.lib.RecordSubscriber
import net.cydalio.app.ui.lib.ThrowableHandler
import net.cydalio.models.Rfi
import rx.functions.Action1
import java.lang.ref.WeakReference
import java.util.UUID

class RfiEventForwarder(
    private val currentUserId: Long,
    private val projectId: UUID,
    private val subscriberForUi: RecordSubscriber,
    private val curatorForUi: UiChangeAgent,
    private val callbackWr: WeakReference<Listener>,
) : RfiListener {

    interface Listener {
        fun onDataChanged()
        fun onRfiSelected(rfi: Rfi?)
    }

    override fun onDataChanged() {
        callbackWr.get()?.onDataChanged()
    }

    override fun onRfiSelected(rfi: Rfi) {
        callbackWr.get()?.onRfiSelected(rfi)
    }

    override fun onCreatePmGroup(name: String, pmGroupId: UUID?) {
        // A null group id ends the call here, so no RFI is created.
        pmGroupId ?: return

        subscriberForUi.subscribeSingle(
            WeakListenerCaller(callbackWr),
            *emptyArray<ThrowableHandler>(),
            singleCreator = { RfiService.createRfi(projectId, pmGroupId, currentUserId, name, curatorForUi) },
        )
    }

    companion object

    /**
     * Receives the Rfi emitted by the create call; a null Rfi or a listener that has been cleared
     * is ignored.
     */
    private class WeakListenerCaller(private val callbackWr: WeakReference<Listener>) : Action1<Rfi> {
        override fun call(rfi: Rfi?) {
            rfi?.let { callbackWr.get()?.onRfiSelected(it) }
        }
    }
}
