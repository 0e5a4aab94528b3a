package app.callbacks

import app.fields.InlayableData
import net.cydalio.app.lib.AppContext
import net.cydalio.models.lib.FatMarkup
import net.cydalio.models.lib.FatMultiHyperlink
import net.cydalio.models.lib.Hyperlink

/**
 * Listens to whichever markup or hyperlink loader an inlayable dialog uses and hands the loaded item to the
 * [InlayListener] as an [InlayableData] (plan inlayables, never photo markups).
 */
class HyperlinkListenerAdapter(
    private val appContext: AppContext,
    private val currentUserId: Long,
    private val listener: InlayListener,
) : FatMarkupListener, AttachmentHyperlinkListener, FormHyperlinkListener, FloorplanHyperlinkListener,
    FatMultiHyperlinkListener {

    override fun onFatMarkupSelected(fatMarkup: FatMarkup) = listener.onInlayRequested(InlayableData(fatMarkup, currentUserId), false)
    override fun onAttachmentHyperlinkSelected(attachment: Hyperlink.Attachment) = listener.onInlayRequested(InlayableData(attachment), false)
    override fun onFormHyperlinkSelected(form: Hyperlink.Form) = listener.onInlayRequested(InlayableData(appContext.context, form), false)
    override fun onFloorplanHyperlinkSelected(floorplan: Hyperlink.Floorplan) = listener.onInlayRequested(InlayableData(floorplan), false)
    override fun onFatMultiHyperlinkSelected(fatMultiHyperlink: FatMultiHyperlink) = listener.onInlayRequested(InlayableData(fatMultiHyperlink), false)

    override fun onMarkupCancelled() = listener.onInlayCancelled()
    override fun onAttachmentCancelled() = listener.onInlayCancelled()
    override fun onFormCancelled() = listener.onInlayCancelled()
    override fun onFloorplanCancelled() = listener.onInlayCancelled()
    override fun onMultiHyperlinkCancelled() = listener.onInlayCancelled()

    override fun onMarkupDone() = listener.onInlayDone()
    override fun onAttachmentDone() = listener.onInlayDone()
    override fun onFormDone() = listener.onInlayDone()
    override fun onFloorplanDone() = listener.onInlayDone()
    override fun onMultiHyperlinkDone() = listener.onInlayDone()

    override fun onMarkupError(throwable: Throwable) = listener.onInlayError(throwable)
    override fun onAttachmentError(throwable: Throwable) = listener.onInlayError(throwable)
    override fun onFormError(throwable: Throwable) = listener.onInlayError(throwable)
    override fun onFloorplanError(throwable: Throwable) = listener.onInlayError(throwable)
    override fun onMultiHyperlinkError(throwable: Throwable) = listener.onInlayError(throwable)
}
