/*
 * Implements SheetMvpViewCallback with no behaviour: every action method returns at once without
 * touching its arguments, and both counters report zero. An instance can stand wherever a callback
 * is required but no sheet action should take effect, since nothing it receives is stored,
 * forwarded or answered.
 */
package app.sheetview

import app.canvas.widgets.EditingResultListener
import app.dialog3.DialogHandle
import app.fields.Inlayable
import app.fields.Pin
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.features.user.project.plans.sheet.SheetMvpViewCallback
import net.cydalio.geo.GeoData
import net.cydalio.models.Attachment
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.FormTemplate
import net.cydalio.models.Hyperlink
import net.cydalio.models.Markup
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.RfiPlan
import net.cydalio.models.Sheet
import net.cydalio.models.Task

/**
 * Holds no state, so one instance can be shared by any number of callers.
 */
class NoOpSheetActionListener : SheetMvpViewCallback {
    override fun refreshSheet() { }

    /**
     * Computed on each read, so callers that loop or size arrays by this count do nothing.
     */
    override val layerCount: Int get() = 0

    override fun placeSheetAt(posX: Int, posY: Int, sheet: Sheet) { }

    override fun pasteSheetLinkAt(posX: Int, posY: Int, forSheet: Sheet) { }

    override fun pasteSheetAt(posX: Int, posY: Int, forSheet: Sheet) { }

    override fun placePlanAt(planName: String, planId: UUID, posX: Int, posY: Int, fromSheet: Sheet) { }

    override fun placeAttachmentAt(toAttachment: Attachment, posX: Int, posY: Int, fromSheet: Sheet) { }

    override fun placeNewForm(formName: String, formTemplate: FormTemplate, posX: Int, posY: Int, fromSheet: Sheet) { }

    override fun placeFormAt(formId: UUID, posX: Int, posY: Int, fromSheet: Sheet) { }

    override fun placeMultiHyperlinkAt(multiHyperlink: MultiHyperlink, posX: Int, posY: Int) { }

    override fun placeHyperlinkAt(hyperlink: Hyperlink, posX: Int, posY: Int) { }

    override fun editMultiHyperlink(multiHyperlink: MultiHyperlink) { }

    override fun removeMultiHyperlink(multiHyperlink: MultiHyperlink) { }

    override fun removeHyperlink(hyperlink: Hyperlink) { }

    override fun removeAutomaticHyperlink(automaticHyperlink: AutomaticHyperlink) { }

    /**
     * Open requests for links and RFI plans are ignored, so no navigation follows.
     */
    override fun openHyperlink(hyperlink: Hyperlink) { }

    override fun openRfiPlan(rfiPlan: RfiPlan) { }

    override fun openAutomaticHyperlink(automaticHyperlink: AutomaticHyperlink) { }

    /**
     * Placement, paste and removal calls like this one are dropped, and nothing here records them.
     */
    override fun placeMarkupAt(markup: Markup, posX: Int, posY: Int, sheet: Sheet) { }

    override fun placeTaskAt(task: Task, posX: Int, posY: Int) { }

    /**
     * The dialog handle is neither shown nor kept.
     */
    override fun showDialog(dialog: DialogHandle) { }

    /**
     * The result listener is never called, so a caller waiting on it for the outcome of the
     * geometry change gets no answer; the weak reference is not dereferenced.
     */
    override fun updateMarkupGeometry(markup: Markup, newGeometry: GeoData.Geometry, rotation: Float?, resultListenerWr: WeakReference<SheetMvpViewCallback.ActionResultListener>) { }

    override fun deleteMarkup(markup: Markup) { }

    override fun setGeoScale(meters: Float, geoData: GeoData, sheet: Sheet) { }

    override fun placeSymbol(symbolId: UUID, projectId: UUID) { }

    override fun showPinDetails(pin: Pin) { }

    override fun removePin(pin: Pin) { }

    /**
     * As with the other methods that take a weak listener reference, the listener is left
     * uncalled.
     */
    override fun showGeoLocation(geoData: GeoData, sheet: Sheet, resultListenerWr: WeakReference<SheetMvpViewCallback.MarkupResultListener>) { }

    /**
     * The pick methods take translation amounts and an editing result listener, but none of them
     * is used and the listener never hears back.
     */
    override fun pickMarkupTarget(markup: Markup, translateX: Int, translateY: Int, resultListenerWr: WeakReference<EditingResultListener?>) { }

    override fun pickPinTarget(pin: Pin, translateX: Int, translateY: Int, resultListenerWr: WeakReference<EditingResultListener?>) { }

    override fun pickHyperlinkTarget(hyperlink: Hyperlink, translateX: Int, translateY: Int, resultListenerWr: WeakReference<EditingResultListener?>) { }

    override fun pickMultiHyperlinkTarget(multiHyperlink: MultiHyperlink, translateX: Int, translateY: Int, resultListenerWr: WeakReference<EditingResultListener?>) { }

    /**
     * Each inlay setter ignores the value, id and type it is given, so no inlay property changes.
     */
    override fun setInlayRotation(rotateBy: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) { }

    override fun setInlaySize(size: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) { }

    override fun setInlayOpacity(opacity: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) { }

    override fun setInlayColor(color: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) { }

    override fun setInlayFill(fillState: Boolean, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) { }

    override fun setInlayThickness(thickness: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) { }

    override fun setInlayText(text: String, inlayableId: UUID, inlayableType: Inlayable.InlayableType2) { }

    /**
     * Always zero, the same as layerCount.
     */
    override val pageIndex: Int get() = 0
}
