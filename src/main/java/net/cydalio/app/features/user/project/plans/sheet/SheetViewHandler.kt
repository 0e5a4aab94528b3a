/*
 * Connects the sheet view's callbacks to dialogs, the host screen and the sheet presenter. The
 * view reports a user action, such as a tap that creates an inlayable, a moved or reshaped markup,
 * a drawn calibration line or a finished gesture. The handler then reads the host's current sheet,
 * shows a picker or prompt through the host, and passes the user's choice with the tap coordinates
 * to sheetMvpViewCallback. Refreshes after failed edits, and lookups of existing pins, hyperlinks
 * and markups by id, go through sheetViewChunksSetter. A symbol picked from the markup menu is
 * kept in pendingMarkupSymbol so that a later MarkupSymbol2 creation tap can place it.
 */
package net.cydalio.app.features.user.project.plans.sheet

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.canvas.widgets.EditingResultListener
import app.dialog.SimpleDialogs
import app.fields.Inlayable as InlayableTypes
import app.files.FileDialogs
import app.ixvevan.menu.MarkupSymbolMenuDialog
import app.prefs.DistanceConverter
import app.ui.viewext.ColorUtils
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import app.widgets.GeometryMath
import com.google.android.material.snackbar.Snackbar
import dialogs.CalibrationDialog
import dialogs.CalibrationDialogFactory
import dialogs.FormPickerDialogFactory
import dialogs.PlanPickerDialog2
import dialogs.PromptDialog2
import form.template.picker.FormTemplatePicker
import app.dialog3.DialogHandle
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.FeetAndInches
import net.cydalio.app.ui.lib.InputTypeFlags
import net.cydalio.app.ui.lib.SheetDisplayConfig
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.geo.GeoData
import net.cydalio.geo.ImmutableDimensionF2D
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.logger.Lumber
import net.cydalio.models.Attachment
import net.cydalio.models.Form
import net.cydalio.models.FormTemplate
import net.cydalio.models.MarkupSymbol
import net.cydalio.models.Project
import net.cydalio.models.Sheet
import net.cydalio.models.lib.Plan
import net.cydalio.widgets.components.MarkupInlayable
import net.cydalio.widgets.views.sheetView.Marker
import net.cydalio.widgets.views.sheetView.SheetInlayablesView
import net.cydalio.widgets.views.sheetView.SheetView

/**
 * Acts as the sheet view's callback. Most handlers read callback.currentSheet() at the time of the
 * event and return without effect when it is null.
 */
class SheetViewHandler(
    private val sheetMvpViewCallback: SheetMvpViewCallback,
    private val appComponent: AppComponent,
    private val context: Context,
    private val sheetView: SheetView,
    private val callback: SheetHost,
    private val currentUserId: Long,
    private val sheetViewChunksSetter: SheetPresenter2,
    private val projectId: UUID
) : SheetView.SheetViewCallback {
    /**
     * Shared listener for edits of existing inlayables. An error and an unsuccessful result are
     * handled the same way: the presenter reloads the sheet so the view is redrawn from its data.
     */
    private val editingListener = object : EditingResultListener {
        private fun refresh() {
            sheetViewChunksSetter.refresh()
        }

        override fun onEditingError() {
            refresh()
        }

        override fun onEditingUnsuccessful() {
            refresh()
        }
    }

    /**
     * The presenter receives result listeners only through a WeakReference, so these fields hold
     * the strong references that stop the anonymous listeners from being garbage collected before
     * a result arrives. Each new request replaces the previous listener.
     */
    private var markupResultListener: SheetMvpViewCallback.MarkupResultListener? = null
    private var actionResultListener: SheetMvpViewCallback.ActionResultListener? = null
    /**
     * Set when a symbol is chosen from the markup menu and read on a MarkupSymbol2 creation tap.
     * Nothing in this class clears it, so it stays until another symbol is picked.
     */
    private var pendingMarkupSymbol: MarkupSymbol? = null

    /**
     * Services the owning screen supplies: the current sheet and scale, showing dialogs, the
     * active tool name, toolbar visibility, and the final calibration, reset and dismissal steps.
     */
    interface SheetHost {
        val displayConfig: SheetDisplayConfig
        fun finishDismiss()
        fun currentSheet(): Sheet?
        fun showDialog(dialog: DialogHandle)
        fun setActiveToolName(name: String)
        fun currentScale(): Float?
        fun onPositionTapped(posX: Int, posY: Int)
        fun applyCalibration(meters: Float, geoData: GeoData, sheet: Sheet)
        fun applyToolbarVisibility(visibility: Int)
        fun reset()
    }

    /**
     * Pre-fills the dialog with the measured length, converted to feet and inches and then
     * normalized. With no measured length the dialog starts at 0 ft 0 in. The sheet is captured
     * before the dialog opens, so calibration applies to the sheet that was current at that
     * moment.
     */
    private fun showImperialCalibration(lengthOfGeoDataInMeters: Float?, geoData: GeoData) {
        var feet = 0
        var inches = 0f
        if (lengthOfGeoDataInMeters != null) {
            val feetAndInches = FeetAndInches(0, 0f)
            DistanceConverter.toFeetAndInches(lengthOfGeoDataInMeters, feetAndInches)
            DistanceConverter.normalizeFeetAndInches(feetAndInches)
            feet = feetAndInches.feet
            inches = feetAndInches.inches
        }
        val sheet = callback.currentSheet() ?: return
        callback.showDialog(CalibrationDialogFactory.show(
            context,
            feet,
            inches,
            object : CalibrationDialogFactory.CalibrationCallback {
                override fun onCalibrated(feet: Float, inches: Float) {
                    // The tool name falls back to "Calibration" when the drawn line has no name.
                    // The entered feet and inches are converted back to meters because
                    // applyCalibration takes meters.
                    callback.setActiveToolName(geoData.properties.name ?: "Calibration")
                    callback.applyCalibration(DistanceConverter.toMeters(feet, inches), geoData, sheet)
                }
            }))
    }

    /**
     * Metric variant of the same flow. A missing measured length pre-fills 0.
     */
    private fun showMetricCalibration(lengthOfGeoDataInMeters: Float?, geoData: GeoData) {
        val sheet = callback.currentSheet() ?: return
        callback.showDialog(CalibrationDialog.createCalibrationDialog(context, lengthOfGeoDataInMeters ?: 0f, object : CalibrationDialog.CalibrationListener {
            override fun onCalibrated(calibratedValue: Float) {
                callback.setActiveToolName(geoData.properties.name ?: "Calibration")
                callback.applyCalibration(calibratedValue, geoData, sheet)
            }
        }))
    }

    /**
     * When a file is chosen, it is placed at the tapped point. When the picker reports no
     * connection, a sheet link is pasted at that point instead, and the active tool name is left
     * as it was.
     */
    private fun showAttachmentPicker(x: Int, y: Int) {
        val sheet = callback.currentSheet() ?: return
        callback.showDialog(FileDialogs.show(context, sheet.projectId, currentUserId, true, appComponent, object : FileDialogs.AttachmentCallback {
            override fun onAttachmentChosen(attachment: Attachment) {
                callback.setActiveToolName(SheetInlayablesView.State.Creatable.FileLink2.name)
                sheetMvpViewCallback.placeAttachmentAt(attachment, x, y, sheet)
            }

            override fun onNoConnection() {
                sheetMvpViewCallback.pasteSheetLinkAt(x, y, sheet)
            }
        }))
    }

    /**
     * Reached only when the form picker is cancelled. After a template is chosen, a second prompt
     * asks for a form description, and the form is created only once text is entered. Cancelling
     * that prompt has no effect.
     */
    private fun showFormTemplatePicker(x: Int, y: Int) {
        val sheet = callback.currentSheet() ?: return
        callback.showDialog(FormTemplatePicker.showFormTemplatePicker(context, sheet.projectId, appComponent, object : FormTemplatePicker.FormTemplateSelectionCallback {
            override fun onFormTemplateSelected(formTemplate: FormTemplate) {
                callback.showDialog(PromptDialog2.showPrompt(
                    context,
                    context.getString(R.string.fw_form_description),
                    inputType = InputTypeFlags.getCapitalizedTextFlags(true, true, false),
                    minLength = sheetMvpViewCallback.layerCount,
                    maxLength = sheetMvpViewCallback.pageIndex,
                    callback = object : PromptDialog2.PromptCallback {
                        override fun onTextEntered(text: String) {
                            sheetMvpViewCallback.placeNewForm(text, formTemplate, x, y, sheet)
                        }

                        override fun onCancelled() {

                        }
                    }))
            }
        }))
    }

    /**
     * Picking an existing form links it at the tapped point. Cancelling moves on to creating a new
     * form from a template at the same point. An empty set is passed as the fourth argument.
     */
    private fun showFormPicker(x: Int, y: Int) {
        val sheet = callback.currentSheet() ?: return
        callback.showDialog(FormPickerDialogFactory.show(context, currentUserId, sheet.projectId, emptySet(), appComponent, object : FormPickerDialogFactory.FormPickerCallback {
            override fun onFormPicked(form: Form) {
                callback.setActiveToolName(SheetInlayablesView.State.Creatable.FormLink.name)
                sheetMvpViewCallback.placeFormAt(form.id, x, y, sheet)
            }

            override fun onCancelled() {
                // Create a new form from a template instead
                showFormTemplatePicker(x, y)
            }
        }))
    }

    /**
     * Used for PhotosLink creation. Unlike the other creation paths, it does not change the active
     * tool name.
     */
    private fun pasteSheet(x: Int, y: Int) {
        val sheet = callback.currentSheet() ?: return
        sheetMvpViewCallback.pasteSheetAt(x, y, sheet)
    }

    private fun placeSheet(x: Int, y: Int) {
        val sheet = callback.currentSheet() ?: return
        callback.setActiveToolName(SheetInlayablesView.State.Creatable.Pin.name)
        sheetMvpViewCallback.placeSheetAt(x, y, sheet)
    }

    /**
     * The picker is opened with the sheet's project id and floorplanId. The selected plan's
     * floorplan name and id are placed at the tapped point.
     */
    private fun showPlanPicker(x: Int, y: Int) {
        val sheet = callback.currentSheet() ?: return
        callback.showDialog(PlanPickerDialog2.show(context, sheet.projectId, sheet.floorplanId, null, appComponent, object : PlanPickerDialog2.PlanPickerCallback {
            override fun onPlanSelected(plan: Plan) {
                callback.setActiveToolName(SheetInlayablesView.State.Creatable.PlanLink.name)
                sheetMvpViewCallback.placePlanAt(plan.floorplanInfo.name, plan.floorplanInfo.id, x, y, sheet)
            }
        }))
    }

    /**
     * Arms the view for symbol placement. It stores the symbol, switches the view into create
     * state with the given UI component, and shows a hint for 5000 ms that also closes when
     * tapped.
     */
    private fun startMarkupSymbolPlacement(symbol: MarkupSymbol, uiComponent: MarkupInlayable) {
        pendingMarkupSymbol = symbol

        sheetView.updateInlayableState(
            SheetInlayablesView.State.CreateState(
                SheetInlayablesView.State.Creatable.MarkupSymbol2(uiComponent)
            )
        )

        // The themed wrapper gives the snackbar the theme id returned by
        // ThemeColors.snackbarThemeId.
        val wrappedContext = ContextThemeWrapper(context, ThemeColors.snackbarThemeId(context))
        val snackBar = Snackbar.make(
            wrappedContext,
            sheetView,
            context.getString(R.string.fw_markup_symbol_placing_hint),
            5000
        )

        val snackBarLayoutParams = snackBar.view.layoutParams
        // Layout changes apply only when the snackbar's params are FrameLayout params; otherwise
        // it keeps its default placement. The top margin adds the action bar height to the base
        // margin, so the hint sits below the action bar, centered horizontally.
        if (snackBarLayoutParams is FrameLayout.LayoutParams) {
            snackBarLayoutParams.apply {
                width = FrameLayout.LayoutParams.WRAP_CONTENT
                val margin = DimensionUtils.getDimension2(context,
                    R.dimen.fw_markup_symbol_placing_message_margin).toInt()
                setMargins(margin, ViewUtils.getActionBarSize(context) + margin, margin, margin)
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            }

            // Assigning the params back makes the view lay out again with the changed values.
            snackBar.view.layoutParams = snackBarLayoutParams
        }

        snackBar.view.setOnClickListener { snackBar.dismiss() }
        snackBar.show()
    }

    /**
     * Keeps the view's toolbar and the host's toolbar in the same visibility state.
     */
    private fun updateToolbarVisibility(visibility: Int) {
        sheetView.setToolbarVisibility(visibility)
        callback.applyToolbarVisibility(visibility)
    }

    private fun showSelfIntersectionDialog() {
        callback.showDialog(
            SimpleDialogs.createSimpleDialog(
                context,
                message = context.getString(R.string.fw_measurement_polygon_can_not_be_self_intersecting)
            ))
    }

    // region SheetViewCallback

    override fun onReset() {
        callback.reset()
    }

    /**
     * Stores the color under a key that includes the device user's id; for example, user 42 gives
     * MARKUP_PALETTE_SELECTED_COLOR_42. getDefaultColor reads the same key. Nothing is stored when
     * there is no last device user.
     */
    override fun onColorSelected(selectedColor: Int) {
        appComponent.userRepository.getLastDeviceUser()?.apply {
            appComponent.drawingTools.put(String.format("MARKUP_PALETTE_SELECTED_COLOR_%d", userId), selectedColor)
        }
    }

    /**
     * A length is pre-filled only for a two-point line on a sheet that has a scale. It is the
     * distance between the first and last coordinate times the scale; for example, points 100
     * apart at scale 0.05 give 5.0. Otherwise the dialog opens with no measured length. Units
     * other than METRIC and IMPERIAL open no dialog.
     */
    override fun onGeoDataChanged(geoData: GeoData) {
        var distanceInMeters: Float? = null
        val scale: Float? = callback.currentScale()
        val coordinates = geoData.geometry.coordinates
        if (scale != null && coordinates.size == 2) {
            distanceInMeters = GeometryMath.distanceBetween(coordinates.first(), coordinates.last()) * scale
        }
        when (callback.displayConfig.measurementUnit) {
            Project.MeasurementUnit.METRIC -> showMetricCalibration(distanceInMeters, geoData)
            Project.MeasurementUnit.IMPERIAL -> showImperialCalibration(distanceInMeters, geoData)
            else -> {}
        }
    }

    /**
     * The tool selection is tracked only when a sheet is current.
     */
    override fun onToolSelected(sheetTool: Marker) {
        val sheet = callback.currentSheet()
        if(sheet != null) {
            appComponent.fileStore.trackSheetToolSelected(sheet.projectId, sheetTool)
        }
    }

    /**
     * If the markup id is not found, the edit is treated as unsuccessful, which refreshes the
     * sheet, and the id is logged. Otherwise the presenter applies the new geometry and rotation.
     * Errors and unsuccessful results reuse the shared refresh listener, and completion shows the
     * self-intersection dialog.
     */
    override fun onGeometryChanged(
        markupId: UUID,
        newGeometry: GeoData.Geometry,
        rotation: Float?
    ) {
        val markup = sheetViewChunksSetter.findMarkup(markupId)
        if (markup != null) {
            val resultListener = object : SheetMvpViewCallback.ActionResultListener {
                override fun onEditingError() {
                    editingListener.onEditingError()
                }

                override fun onComplete() {
                    showSelfIntersectionDialog()
                }

                override fun onEditingUnsuccessful() {
                    editingListener.onEditingUnsuccessful()
                }
            }
            sheetMvpViewCallback.updateMarkupGeometry(markup, newGeometry, rotation, WeakReference(resultListener))
            actionResultListener = resultListener
        } else {
            editingListener.onEditingUnsuccessful()
            Lumber.logger.log("Couldn't find markup: $markupId to change coordinates")
        }
    }

    /**
     * The fixed creatable kinds are matched by equality, while MarkupSymbol2 carries a component
     * and is matched by type. Any other kind is ignored.
     */
    override fun onInlayableCreated(posX: Int, posY: Int, creatable: SheetInlayablesView.State.Creatable) {
        when {
            creatable == SheetInlayablesView.State.Creatable.Pin -> {
                placeSheet(posX, posY)
            }
            creatable == SheetInlayablesView.State.Creatable.PlanLink -> {
                showPlanPicker(posX, posY)
            }
            creatable == SheetInlayablesView.State.Creatable.PhotosLink -> {
                pasteSheet(posX, posY)
            }
            creatable == SheetInlayablesView.State.Creatable.FileLink2 -> {
                showAttachmentPicker(posX, posY)
            }
            creatable == SheetInlayablesView.State.Creatable.FormLink -> {
                showFormPicker(posX, posY)
            }
            creatable is SheetInlayablesView.State.Creatable.MarkupSymbol2 -> {
                // Has no effect unless a symbol was picked and a sheet is current. The symbol's
                // geometry is recolored with the view's selected color and moved to the tap point
                // using the sheet's file size, with 0 for an unknown width or height. It is then
                // saved through onGeoDataSelected in the same way as a drawn markup.
                pendingMarkupSymbol?.let {
                    callback.currentSheet()?.apply {
                        val placedGeoData = it.geoData
                            .changeColor(ColorUtils.toHex(sheetView.selectedColor))
                            .reposition(ImmutablePointF2D(posX, posY), ImmutableDimensionF2D((fileWidth ?: 0).toFloat(), (fileHeight ?: 0).toFloat()))
                        onGeoDataSelected(placedGeoData)
                    }
                }
            }
            else -> {}
        }
    }

    override fun onMarkupRotated(markupId: UUID, rotateByDegree: Int) {
        sheetMvpViewCallback.setInlayRotation(rotateByDegree, markupId, InlayableTypes.InlayableType2.HyperlinkType.PrivateMarkupType(false))
    }

    /**
     * Hides the toolbar while the symbol menu is open. Choosing a symbol records its use, arms
     * placement and notifies the presenter. Cancelling the menu also resets the zoom, and both
     * cancel and dismiss show the toolbar again. With no current sheet, no menu is shown and the
     * toolbar stays hidden.
     */
    override fun onGestureComplete() {
        updateToolbarVisibility(View.INVISIBLE)
        if (callback.currentSheet() != null) {
            val menuDialog = MarkupSymbolMenuDialog.showDialog(context, appComponent, projectId, { symbol, category, uiComponent ->
                appComponent.fileStore.trackSymbolUsed(symbol.id, category)
                startMarkupSymbolPlacement(symbol, uiComponent)
                sheetMvpViewCallback.placeSymbol(symbol.id, projectId)
            })
            menuDialog.addListener(object : DialogHandle.Listener {
                override fun onCancel() {
                    sheetView.resetZoomState()
                    updateToolbarVisibility(View.VISIBLE)
                }
                override fun onDismiss() {
                    updateToolbarVisibility(View.VISIBLE)
                }
            })
            callback.showDialog(menuDialog)
        }
    }

    // Pre-fills the color last selected by the current user
    override fun getDefaultColor(): Int? = appComponent.userRepository.getLastDeviceUser()?.run {
        // Returns null when there is no device user or no stored value for that user's key.
        appComponent.drawingTools.get(String.format("MARKUP_PALETTE_SELECTED_COLOR_%d", userId)) as Int?
    }

    override fun onHide() {
        // Tells the user that the action requires member access, using the secondary color.
        appComponent.toolbarController.showMessage(sheetView, R.string.fw_this_action_requires_member_access, emptyArray(), UiColors.secondaryColor())
    }

    override fun onPositionTapped(posX: Int, posY: Int) {
        callback.onPositionTapped(posX, posY)
    }

    /**
     * Asks for text within the length bounds the view supplies. Entered text is written back into
     * the view, and cancelling clears the view's selection.
     */
    override fun onTextLengthChanged(minValidTextLength: Int, maxValidTextLength: Int) = callback.showDialog(PromptDialog2.showPrompt(
        context,
        context.getString(R.string.fw_description),
        null,
        inputType = InputTypeFlags.getCapitalizedTextFlags(true, true, true),
        minLength = minValidTextLength,
        maxLength = maxValidTextLength,
        callback = object : PromptDialog2.PromptCallback {
            override fun onTextEntered(text: String) {
                sheetView.setTextContent(text)
            }

            override fun onCancelled() {
                sheetView.resetSelection()
            }
        }))

    override fun onCancel3() {
        // Cancellation reloads the sheet from the presenter.
        sheetViewChunksSetter.refresh()
    }

    /**
     * Saves a drawn or placed markup on the current sheet, and does nothing when no sheet is
     * current. The style name becomes the active tool name. When the presenter returns the new
     * markup's id, that markup is selected; on completion the self-intersection dialog is shown.
     */
    override fun onGeoDataSelected(geoData: GeoData) {
        val sheet = callback.currentSheet() ?: return
        val resultListener = object : SheetMvpViewCallback.MarkupResultListener {
            override fun onComplete() {
                showSelfIntersectionDialog()
            }

            override fun onMarkupResult(markupId: UUID) {
                sheetViewChunksSetter.selectMarkup(markupId)
            }
        }

        callback.setActiveToolName(geoData.properties.style.name)
        sheetMvpViewCallback.showGeoLocation(geoData, sheet, WeakReference(resultListener))
        markupResultListener = resultListener
    }

    // Look up the inlayable
    override fun onInlayableMoved(inlayableId: UUID, translateX: Int, translateY: Int) {
        // Looks the id up as a pin, then a hyperlink, a multi-hyperlink and a markup. The ?: chain
        // tries each kind only when the earlier lookups find nothing, and the first match is moved
        // using the shared refresh listener. If no kind matches, the move is reported as
        // unsuccessful and the id and offset are logged.
        sheetViewChunksSetter.findPin(inlayableId)?.let { pin ->
            sheetMvpViewCallback.pickPinTarget(pin, translateX, translateY, WeakReference(editingListener))
        } ?: sheetViewChunksSetter.findHyperlink(inlayableId)?.let { hyperlink ->
            sheetMvpViewCallback.pickHyperlinkTarget(hyperlink, translateX, translateY, WeakReference(editingListener))
        } ?: sheetViewChunksSetter.findMultiHyperlink(inlayableId)?.let { multiHyperlink ->
            sheetMvpViewCallback.pickMultiHyperlinkTarget(multiHyperlink, translateX, translateY, WeakReference(editingListener))
        } ?: sheetViewChunksSetter.findMarkup(inlayableId)?.let { markup ->
            sheetMvpViewCallback.pickMarkupTarget(markup, translateX, translateY, WeakReference(editingListener))
        } ?: run {
            editingListener.onEditingUnsuccessful()
            Lumber.logger.log("Couldn't find inlayable: $inlayableId to translate by ($translateX, $translateY)")
        }
    }

    override fun onDismiss2() {
        // The host completes the dismissal.
        callback.finishDismiss()
    }

    // endregion
}
