/*
 * Declares the operations a sheet view calls back into while a sheet is edited: pasting and
 * placing items at integer positions, changing inlay properties, picking targets for pins, markups
 * and links, opening or removing links, pins and markups, and showing dialogs. Some results come
 * back through listeners wrapped in WeakReference, so the callee keeps no strong hold on them. An
 * implementation must call get and handle null, because the listener may already have been
 * collected.
 */
package net.cydalio.app.features.user.project.plans.sheet

import java.lang.ref.WeakReference
import java.util.UUID
import app.canvas.widgets.EditingResultListener
import app.fields.Inlayable
import app.fields.Pin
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
import app.dialog3.DialogHandle

interface SheetMvpViewCallback {
    val pageIndex: Int
    val layerCount: Int

    /**
     * Listener for updateMarkupGeometry; it adds onComplete on top of whatever
     * EditingResultListener declares.
     */
    interface ActionResultListener : EditingResultListener {
        fun onComplete()
    }

    /**
     * Listener for showGeoLocation; onMarkupResult carries a markup UUID, and onComplete is a
     * separate signal.
     */
    interface MarkupResultListener {
        fun onComplete()
        fun onMarkupResult(markupId: UUID)
    }

    /**
     * pasteSheetAt and pasteSheetLinkAt share one signature, so swapping the two calls, or the two
     * Int positions, still compiles.
     */
    fun pasteSheetAt(posX: Int, posY: Int, forSheet: Sheet)
    fun pasteSheetLinkAt(posX: Int, posY: Int, forSheet: Sheet)
    fun showGeoLocation(geoData: GeoData, sheet: Sheet, resultListenerWr: WeakReference<MarkupResultListener>)
    fun setGeoScale(meters: Float, geoData: GeoData, sheet: Sheet)
    fun refreshSheet()
    /**
     * Each of the seven setInlay methods changes one property and names its target by the pair of
     * inlayable id and InlayableType2, so both must refer to the same inlayable.
     */
    fun setInlaySize(size: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2)
    fun setInlayRotation(rotateBy: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2)
    fun setInlayColor(color: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2)
    fun setInlayText(text: String, inlayableId: UUID, inlayableType: Inlayable.InlayableType2)
    fun setInlayThickness(thickness: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2)
    fun setInlayFill(fillState: Boolean, inlayableId: UUID, inlayableType: Inlayable.InlayableType2)
    fun setInlayOpacity(opacity: Int, inlayableId: UUID, inlayableType: Inlayable.InlayableType2)
    /**
     * rotation is nullable, so a geometry change can arrive without a rotation value.
     */
    fun updateMarkupGeometry(markup: Markup, newGeometry: GeoData.Geometry, rotation: Float?, resultListenerWr: WeakReference<ActionResultListener>)
    fun showDialog(dialog: DialogHandle)
    /**
     * The four pick methods share one shape: the item, an Int translation pair, and a
     * WeakReference whose referent type is itself nullable, unlike the listener references of
     * showGeoLocation and updateMarkupGeometry.
     */
    fun pickPinTarget(pin: Pin, translateX: Int, translateY: Int, resultListenerWr: WeakReference<EditingResultListener?>)
    fun pickMarkupTarget(markup: Markup, translateX: Int, translateY: Int, resultListenerWr: WeakReference<EditingResultListener?>)
    fun pickHyperlinkTarget(hyperlink: Hyperlink, translateX: Int, translateY: Int, resultListenerWr: WeakReference<EditingResultListener?>)
    fun pickMultiHyperlinkTarget(multiHyperlink: MultiHyperlink, translateX: Int, translateY: Int, resultListenerWr: WeakReference<EditingResultListener?>)
    fun editMultiHyperlink(multiHyperlink: MultiHyperlink)
    fun openHyperlink(hyperlink: Hyperlink)
    fun removeMultiHyperlink(multiHyperlink: MultiHyperlink)
    fun removeHyperlink(hyperlink: Hyperlink)
    fun removePin(pin: Pin)
    fun deleteMarkup(markup: Markup)
    fun removeAutomaticHyperlink(automaticHyperlink: AutomaticHyperlink)
    /**
     * Argument order differs across the place methods. placeTaskAt, placeHyperlinkAt and
     * placeMultiHyperlinkAt take the item before posX and posY, while placeSheetAt takes the
     * positions first. placePlanAt, placeFormAt, placeNewForm, placeAttachmentAt and placeMarkupAt
     * put the item first and a Sheet last.
     */
    fun placeTaskAt(task: Task, posX: Int, posY: Int)
    fun placeSheetAt(posX: Int, posY: Int, sheet: Sheet)
    fun placePlanAt(planName: String, planId: UUID, posX: Int, posY: Int, fromSheet: Sheet)
    fun placeFormAt(formId: UUID, posX: Int, posY: Int, fromSheet: Sheet)
    fun placeNewForm(formName: String, formTemplate: FormTemplate, posX: Int, posY: Int, fromSheet: Sheet)
    fun placeAttachmentAt(toAttachment: Attachment, posX: Int, posY: Int, fromSheet: Sheet)
    fun placeHyperlinkAt(hyperlink: Hyperlink, posX: Int, posY: Int)
    fun placeMultiHyperlinkAt(multiHyperlink: MultiHyperlink, posX: Int, posY: Int)
    /**
     * placeSymbol is the only place method with no position parameters; it takes just the symbol
     * and project ids.
     */
    fun placeSymbol(symbolId: UUID, projectId: UUID)
    fun placeMarkupAt(markup: Markup, posX: Int, posY: Int, sheet: Sheet)
    fun openRfiPlan(rfiPlan: RfiPlan)
    fun openAutomaticHyperlink(automaticHyperlink: AutomaticHyperlink)
    fun showPinDetails(pin: Pin)
}
