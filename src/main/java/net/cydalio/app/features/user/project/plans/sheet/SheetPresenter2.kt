/*
 * Turns a sheet's pins, RFI plans, hyperlinks, multi-hyperlinks, automatic hyperlinks, markups and
 * highlights into positioned inlay components for a SheetView, and sends component events back out
 * through a callback. Each setter stores its collection. Once a size provider is set, the setter
 * also rebuilds that kind's chunk list and republishes every list together. Nothing is placed
 * until setDimensions has been called; it rebuilds all kinds with publishing paused and then
 * publishes once. Component events look up the model by id in the stored collections and forward
 * it, while permission queries check the stored user id and role against operation rules.
 */
package net.cydalio.app.features.user.project.plans.sheet

import app.markup2.PermissionGuard
import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import text.ArrayContainsHelper
import com.mikepenz.iconics.typeface.IIcon
import app.widgets.MarkupGeometry
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.ComponentPlacement
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.geo.GeoData
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.Hyperlink
import net.cydalio.models.Markup
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.RfiPlan
import net.cydalio.models.lib.FatRfiPlan
import net.cydalio.models.lib.HyperlinkInfo
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.widgets.components.AutomaticHyperlinkUiComponent
import net.cydalio.widgets.components.DelegatingInlayable
import net.cydalio.widgets.components.HyperlinkUiComponent
import net.cydalio.widgets.components.Inlayable
import net.cydalio.widgets.components.MarkupComponentFactory
import net.cydalio.widgets.components.MarkupInlayable
import net.cydalio.widgets.components.MultiHyperlinkComponent
import net.cydalio.widgets.components.PinComponent
import net.cydalio.widgets.lib.FixedSize
import net.cydalio.widgets.lib.LocatedItem
import net.cydalio.widgets.lib.PaddingCalculator
import net.cydalio.widgets.lib.SizeProvider
import net.cydalio.widgets.views.sheetView.MeasurementsConfig
import net.cydalio.widgets.views.sheetView.SheetView
import forms.AutomaticHyperlinkOperations
import forms.HyperlinkCreator
import forms.MarkupOperations
import forms.MultiHyperlinkUseCases
import app.fields.Pin
import app.ui.viewext.DimensionUtils
import app.cydalio.view.MarkupWithBounds
import java.util.LinkedList
import java.util.UUID

/**
 * Passes itself as the callback to every component it creates, so all component events arrive at
 * the override methods below.
 */
class SheetPresenter2(
  private val appComponent: AppComponent,
  private val sheetView: SheetView,
  private val callback: SheetPresenterCallback
) : PinComponent.PinCallback, HyperlinkUiComponent.HyperlinkCallback, MultiHyperlinkComponent.MultiHyperlinkCallback, AutomaticHyperlinkUiComponent.AutomaticHyperlinkCallback, MarkupInlayable.Callback {

  /**
   * Receives the models that the presenter looks up from component ids; the presenter hands each
   * action on here and does not carry it out itself.
   */
  interface SheetPresenterCallback {
    fun openHyperlink(hyperlink: Hyperlink)
    fun removeHyperlink(hyperlink: Hyperlink)
    fun openRfiPlan(rfiPlan: RfiPlan)
    fun openAutomaticHyperlink(automaticHyperlink: AutomaticHyperlink)
    fun removeAutomaticHyperlink(automaticHyperlink: AutomaticHyperlink)
    fun viewMarkupDetails(markup: Markup)
    fun deleteMarkup(markup: Markup)
    fun openMarkup(markup: Markup)
    fun viewHyperlink(hyperlink: Hyperlink)
    fun moveHyperlink(hyperlink: Hyperlink)
    fun viewMultiHyperlinkDetails(multiHyperlink: MultiHyperlink)
    fun removeMultiHyperlink(multiHyperlink: MultiHyperlink)
    fun editMultiHyperlink(multiHyperlink: MultiHyperlink)
    fun duplicatePin(pin: Pin)
    fun removePin(pin: Pin)
    fun showPinDetails(pin: Pin)
    fun dismissToolbar()
  }

  /**
   * Stays null until setDimensions; while it is null, every setter only stores its collection and
   * builds no chunks.
   */
  private var sizeProvider: SizeProvider? = null
  /**
   * Scratch rects shared by createMarkupChunk and createAutomaticChunk; each is reset with
   * setEmpty before use so values from the previous item don't carry over.
   */
  private val paddingRect = Rect()
  private val insetRect = Rect()
  private val boundsRect = RectF()
  /**
   * Filled by invalidateMarkup and read by withUpdatedGeoData whenever markup or highlight chunks
   * are rebuilt.
   */
  private val pendingMarkupIds = HashSet<UUID>()

  /**
   * Stay at -1 and FOLLOWER until setUser; the permission methods read these fields each time they
   * are called.
   */
  private var userId = -1L
  private var role = ProjectUserRole.FOLLOWER
  private var pins: Collection<Pin> = listOf()
  private var rfiPlans: Collection<FatRfiPlan> = listOf()
  private var hyperlinkInfos: Collection<HyperlinkInfo> = listOf()
  private var multiHyperlinks: Collection<MultiHyperlink> = listOf()
  private var automaticHyperlinks: Collection<AutomaticHyperlink> = listOf()
  private var markups: Collection<MarkupWithBounds<Markup>> = listOf()
  private var highlights: Collection<MarkupWithBounds<Markup>> = listOf()

  /**
   * One chunk list per kind; the matching setter replaces its list as a whole, and publishChunks
   * joins them all.
   */
  private var pinChunks: List<LocatedItem<out Inlayable>> = listOf()
  private var rfiChunks: List<LocatedItem<out Inlayable>> = listOf()
  private var hyperlinkChunks: List<LocatedItem<out Inlayable>> = listOf()
  private var multiHyperlinkChunks: List<LocatedItem<out Inlayable>> = listOf()
  private var automaticChunks: List<LocatedItem<out Inlayable>> = listOf()
  private var markupChunks: List<LocatedItem<out Inlayable>> = listOf()
  private var highlightChunks: List<LocatedItem<out Inlayable>> = listOf()

  /**
   * Set false only inside setDimensions, so its seven rebuilds lead to a single publish.
   */
  private var updatesEnabled = true
  /**
   * Handed to every markup component; setMeasurementsConfig rebuilds the markups when it changes.
   */
  private var measurementsConfig = MeasurementsConfig()

  private val context: Context
    get() = sheetView.context

  private fun dimension(res: Int): Int {
    return DimensionUtils.dimensionSize(context, res)
  }

  private fun markupOperations(): MarkupOperations = appComponent.formatter.getBubbleService()

  /**
   * Picks a shape from whichever geometry the automatic hyperlink carries: a circle from radius
   * and position, a rectangle from a four-point polygon, or an empty rectangle otherwise.
   */
  private fun createAutomaticChunk(ah: AutomaticHyperlink, defaultContainerDimensions: SizeProvider): LocatedItem<Inlayable> {
    val radius = ah.radius
    val positionX = ah.positionX
    val positionY = ah.positionY
    val geoData = ah.geoData

    val size: Int
    val componentType: AutomaticHyperlinkUiComponent.Type
    val pos: Point
    val pivot: PointF
    var width: Int
    var height: Int

    // The circle is centered on its position through pivot 0.5,0.5; the radius is truncated before
    // doubling, so a radius of 12.6 gives a 24 by 24 component.
    if (radius != null && positionX != null && positionY != null) {
      componentType = AutomaticHyperlinkUiComponent.Type.CIRCLE
      size = radius.toInt() * 2
      width = size
      height = size
      pivot = PointF(0.5F, 0.5F)
      pos = Point(positionX.toInt(), positionY.toInt())
    } else if (geoData != null && geoData.properties.style == GeoData.Properties.Style.RECTANGLE && geoData.geometry.type == GeoData.Geometry.Type.POLYGON && geoData.geometry.coordinates.size == 4) {
      boundsRect.setEmpty()
      MarkupGeometry.computeBounds(geoData.geometry.coordinates, boundsRect)
      componentType = AutomaticHyperlinkUiComponent.Type.RECTANGLE
      width = boundsRect.width().toInt()
      height = boundsRect.height().toInt()
      pivot = PointF(0.0F, 0.0F)
      pos = Point(boundsRect.left.toInt(), boundsRect.top.toInt())
    } else {
      componentType = AutomaticHyperlinkUiComponent.Type.RECTANGLE
      width = 0
      height = width
      pivot = PointF(0.0F, 0.0F)
      pos = Point(0, 0)
    }

    val inlayable = AutomaticHyperlinkUiComponent(
        context,
        ah.id,
        componentType,
        this)

    // No FixedSize is passed here, unlike pins, RFI plans, hyperlinks and multi-hyperlinks, which
    // pass one built from their max-dimension resources.
    return ComponentPlacement(
        width,
        height,
        pos,
        pivot,
        null,
        defaultContainerDimensions,
        false,
        false,
        inlayable)
  }

  /**
   * The find methods scan linearly and return the first match, so with duplicate ids only the
   * first item is reachable.
   */
  private fun findAutomaticHyperlink(id: UUID): AutomaticHyperlink? {
    return automaticHyperlinks.firstOrNull { it.id == id }
  }

  private fun findRfiPlan(id: UUID): FatRfiPlan? {
    return rfiPlans.firstOrNull { it.rfiPlan.id == id }
  }

  /**
   * Pins are keyed by their task's id, which is also the id given to PinComponent.
   */
  fun findPin(id: UUID): Pin? {
    return pins.firstOrNull { it.fatTask.task.id == id }
  }

  /**
   * Uses a square of the unscaled pin dimension placed at positionX2/positionY2; pivot 0.5,1.0
   * puts the bottom center of the square on that point.
   */
  private fun createPinChunk(pin: Pin, defaultContainerDimensions: SizeProvider): LocatedItem<Inlayable> {
    val maxDimension = dimension(R.dimen.fw_pin_max_dimension_on_scaled_sheet)
    val size = dimension(R.dimen.fw_pin_dimension_on_unscaled_sheet)
    val width = size
    val height = size
    val lp = pin.positionX2
    val tp = pin.positionY2
    val pos = Point(lp, tp)
    val pivot = PointF(0.5F, 1.0F)
    val chunkSize = FixedSize(maxDimension, maxDimension)

    val inlayable = PinComponent(
        context,
        pin.fatTask.task.id,
        pin.fatTask.taskLevel,
        pin.isColorful,
        pin.isHighlighted,
        pin.fatTask.teamHandle,
        pin.shouldHighlightTask,
        this)

    return ComponentPlacement(
        width,
        height,
        pos,
        pivot,
        chunkSize,
        defaultContainerDimensions,
        false,
        true,
        inlayable)
  }

  /**
   * The width is measured from the RFI code text at the base size. The pivot's x value puts the
   * anchor half a height in from the left edge; for example, size 40 and width 200 give a pivot x
   * of 20/200 = 0.1.
   */
  private fun createRfiChunk(fatRfiPlan: FatRfiPlan, defaultContainerDimensions: SizeProvider): LocatedItem<Inlayable> {
    val rfiPlan = fatRfiPlan.rfiPlan

    val pos = Point(rfiPlan.data.coordinates.posX, rfiPlan.data.coordinates.posY)
    val size = dimension(R.dimen.fw_hyperlink_dimension_on_unscaled_sheet)
    val componentType = HyperlinkUiComponent.Type.RFI
    val text = fatRfiPlan.rfiCode
    val width = HyperlinkUiComponent.measureWidth(size, text)

    val pivot = PointF((size / 2f) / width, 0.5f)

    val maxDimension = dimension(R.dimen.fw_hyperlink_max_dimension_on_scaled_sheet)
    // Scales the width by the same ratio as the height. With a max of 60 and a size of 40, hsf is
    // 1.5, and a width of 201 becomes ceil(301.5) = 302.
    val hsf = maxDimension.toDouble() / size
    val scaledWidth = Math.ceil(hsf * width).toInt()

    val inlayable = HyperlinkUiComponent(
        context,
        rfiPlan.id,
        text,
        componentType,
        this
    )

    return ComponentPlacement(
        width,
        size,
        pos,
        pivot,
        FixedSize(scaledWidth, maxDimension),
        defaultContainerDimensions,
        false,
        false,
        inlayable)
  }

  /**
   * Returns null when either position is missing; setHyperlinks then leaves that hyperlink out.
   */
  private fun createHyperlinkChunk(hyperlinkInfo: HyperlinkInfo, defaultContainerDimensions: SizeProvider): LocatedItem<Inlayable>? {
    val hyperlink = hyperlinkInfo.hyperlink

    val posX = hyperlink.positionX
    val posY = hyperlink.positionY
    if (posX == null || posY == null) {
      return null
    }

    val pos = Point(posX.toInt(), posY.toInt())
    val size = dimension(R.dimen.fw_hyperlink_dimension_on_unscaled_sheet)

    val componentType: HyperlinkUiComponent.Type
    // A floorplan id takes priority over a form id, and a hyperlink with neither becomes an
    // attachment.
    componentType = if (hyperlink.floorplanId != null) {
      HyperlinkUiComponent.Type.PLAN
    } else if (hyperlink.formId != null) {
      HyperlinkUiComponent.Type.FORM
    } else {
      HyperlinkUiComponent.Type.ATTACHMENT
    }

    // A description always wins. Otherwise the label comes from the HyperlinkInfo subtype, and the
    // when, used as an expression, has to cover every subtype.
    val text = if (hyperlink.description != null) {
      hyperlink.description
    } else when (hyperlinkInfo) {
      is HyperlinkInfo.Floorplan -> hyperlinkInfo.floorplanName
      is HyperlinkInfo.Form -> {
        // Forms without a sequence number show only the template name; otherwise the resource
        // string is formatted with the name followed by the number.
        if (hyperlinkInfo.formSequenceNumber == null) {
          hyperlinkInfo.formTemplateName
        } else {
          context.getString(R.string.fw_form_template_name_with_sequence_number).format(hyperlinkInfo.formTemplateName, hyperlinkInfo.formSequenceNumber)
        }
      }
      is HyperlinkInfo.Attachment -> hyperlinkInfo.attachmentName
    }

    val width = HyperlinkUiComponent.measureWidth(size, text)

    // Pivot and scaled width follow the same arithmetic as createRfiChunk.
    val pivot = PointF((size / 2f) / width, 0.5f)

    val maxDimension = dimension(R.dimen.fw_hyperlink_max_dimension_on_scaled_sheet)
    val hsf = maxDimension.toDouble() / size
    val scaledWidth = Math.ceil(hsf * width).toInt()

    val inlayable = HyperlinkUiComponent(
        context,
        hyperlink.id,
        text,
        componentType,
        this
    )

    return ComponentPlacement(
        width,
        size,
        pos,
        pivot,
        FixedSize(scaledWidth, maxDimension),
        defaultContainerDimensions,
        false,
        false,
        inlayable)
  }

  /**
   * Measurement lines, multi-lines and symbols always count as measurements; polygons count only
   * when isMeasurement is exactly true, so null counts as false; every other style returns false.
   */
  private fun isMeasurementStyle(geoData: GeoData): Boolean {
    return when (geoData.properties.style) {
      GeoData.Properties.Style.MEASUREMENT_LINE -> true
      GeoData.Properties.Style.MEASUREMENT_MULTI_LINE -> true
      GeoData.Properties.Style.SYMBOL -> true
      GeoData.Properties.Style.POLYGON -> geoData.properties.isMeasurement == true
      else -> false
    }
  }

  /**
   * Returns null when the factory creates no component; both setMarkups and setHighlights then
   * skip that markup.
   */
  private fun createMarkupChunk(markupWithBounds: MarkupWithBounds<Markup>, defaultContainerDimensions: SizeProvider): LocatedItem<MarkupInlayable>? {
    val markup = markupWithBounds.markup
    val geoData = markup.geoData
    // Fractional bounds are rounded up, so a width of 10.2 becomes 11.
    val width = Math.ceil(markupWithBounds.width.toDouble()).toInt()
    val height = Math.ceil(markupWithBounds.height.toDouble()).toInt()
    paddingRect.setEmpty()
    insetRect.setEmpty()
    PaddingCalculator.calculatePadding(context, geoData, paddingRect, insetRect)

    val component = MarkupComponentFactory.createMarkup(
        context,
        markup.id,
        geoData,
        width,
        height,
        paddingRect,
        insetRect,
        5f, 1f,
        5f, 1f,
        5f, 2f,
        measurementsConfig,
        this
    ) ?: return null

    // Padding and inset are added on each side. With left and right totals of 8 and a width of
    // 100, finalWidth is 116 and pivotX is 8/116, about 0.069, which places the markup's own
    // top-left corner, not the padded box, at pos.
    val paddingLeft = paddingRect.left + insetRect.left
    val paddingTop = paddingRect.top + insetRect.top
    val paddingRight = paddingRect.right + insetRect.right
    val paddingBottom = paddingRect.bottom + insetRect.bottom
    val finalWidth = paddingLeft + width + paddingRight

    val finalHeight = paddingTop + height + paddingBottom
    val pivotX = paddingLeft.toFloat() / finalWidth
    val pivotY = paddingTop.toFloat() / finalHeight

    val pivot = PointF(pivotX, pivotY)
    val pos = Point(markupWithBounds.left.toInt(), markupWithBounds.top.toInt())

    val isMeasurement = isMeasurementStyle(geoData)

    return ComponentPlacement(
        finalWidth,
        finalHeight,
        pos,
        pivot,
        null,
        defaultContainerDimensions,
        isMeasurement,
        false,
        component)
  }

  // Reuses the chunk while the markup id is pending; otherwise rewraps it with the markup's current geo data.
  private fun withUpdatedGeoData(markup: Markup, chunk: LocatedItem<out MarkupInlayable>): LocatedItem<MarkupInlayable> {
    // The cast changes only the declared type; the same chunk object is returned.
    return if (ArrayContainsHelper.contains(pendingMarkupIds, markup.id)) {
      chunk as LocatedItem<MarkupInlayable>
    } else {
      pendingMarkupIds.remove(markup.id)
      ComponentPlacement(
          chunk.index,
          chunk.rank,
          chunk.pixelCenter,
          chunk.center,
          chunk.style,
          chunk.geometry,
          chunk.isPinned,
          chunk.isSelected,
          DelegatingInlayable(chunk.component, markup.geoData))
    }
  }

  private fun createMultiHyperlinkChunk(multiHyperlink: MultiHyperlink, defaultContainerDimensions: SizeProvider): LocatedItem<Inlayable> {
    // The !! calls throw when either position is null; within setDimensions the finally block
    // still turns updates back on.
    val pos = Point(multiHyperlink.positionX!!.toInt(), multiHyperlink.positionY!!.toInt())
    val maxDimension = dimension(R.dimen.fw_multi_hyperlink_max_dimension_on_scaled_sheet)
    val size = dimension(R.dimen.fw_multi_hyperlink_dimension_on_unscaled_sheet)

    val inlayable = MultiHyperlinkComponent(context, multiHyperlink.id, this)

    return ComponentPlacement(
        size,
        size,
        pos,
        PointF(0.5F, 0.5F),
        FixedSize(maxDimension, maxDimension),
        defaultContainerDimensions,
        false,
        false,
        inlayable)
  }

  /**
   * Does nothing while updates are paused. Otherwise it always sends all seven lists in this fixed
   * order, markups first and highlights last, whichever setter triggered the call.
   */
  private fun publishChunks() {
    if (!updatesEnabled) {
      return
    }

    val chunks = LinkedList<LocatedItem<out Inlayable>>()
    chunks.addAll(markupChunks)
    chunks.addAll(automaticChunks)
    chunks.addAll(multiHyperlinkChunks)
    chunks.addAll(hyperlinkChunks)
    chunks.addAll(pinChunks)
    chunks.addAll(rfiChunks)
    chunks.addAll(highlightChunks)
    sheetView.setInlayableChunks(chunks)
  }

  /**
   * Marks the id and then rebuilds every stored markup; without a size provider only the mark is
   * recorded.
   */
  fun invalidateMarkup(id: UUID) {
    pendingMarkupIds.add(id)
    setMarkups(markups)
  }

  /**
   * Serves both the multi-hyperlink and markup callbacks: let returns Unit, so the markup fallback
   * runs only when no multi-hyperlink has this id.
   */
  override fun onViewDetails(id: UUID) {
    findMultiHyperlink(id)?.let(callback::viewMultiHyperlinkDetails) ?: onViewMarkupDetails(id)
  }

  override fun onDelete(id: UUID) {
    findMultiHyperlink(id)?.let(callback::removeMultiHyperlink) ?: onDeleteMarkup(id)
  }

  /**
   * Edit applies only to multi-hyperlinks; other ids are ignored.
   */
  override fun onEdit(id: UUID) {
    findMultiHyperlink(id)?.let(callback::editMultiHyperlink)
  }

  /**
   * Republishes the current chunks without rebuilding any of them.
   */
  fun refresh() {
    publishChunks()
  }

  override fun onViewDetails2(id: UUID) {
    findHyperlink(id)?.let(callback::openHyperlink)

  }

  /**
   * Viewing details is always allowed; moving maps to edit access, and both checks are false for
   * an unknown id.
   */
  override fun getPermissions(multiHyperlinkId: UUID): MultiHyperlinkComponent.MultiHyperlinkPermissions {
    val target = findMultiHyperlink(multiHyperlinkId)
    val canEdit = target != null && PermissionGuard.isAllowed(MultiHyperlinkUseCases.getEditAccess(target, userId, role))
    val canDelete = target != null && PermissionGuard.isAllowed(MultiHyperlinkUseCases.getDeleteAccess(target, userId, role))
    return MultiHyperlinkComponent.MultiHyperlinkPermissions(
        canViewDetails = true,
        canDelete = canDelete,
        canMove = canEdit)
  }

  override fun onSelect(id: UUID) {
    findPin(id)?.let(callback::removePin)
  }

  override fun getIcon(): IIcon {
    return CydalioIcons.Icon.fwi_rfi_hyperlink
  }

  override fun onOpen3(id: UUID) {
    findHyperlink(id)?.let(callback::viewHyperlink)
  }

  override fun onMove(id: UUID) {
    findHyperlink(id)?.let(callback::moveHyperlink)
  }

  /**
   * Ids that do not match a pin are treated as markups and opened.
   */
  override fun onDuplicate(id: UUID) {
    findPin(id)?.let(callback::duplicatePin) ?: onOpenMarkup(id)
  }

  override fun onOpen4(id: UUID) {
    findPin(id)?.let(callback::showPinDetails)
  }

  private fun openRfiPlan(id: UUID) {
    findRfiPlan(id)?.let { callback.openRfiPlan(it.rfiPlan) }
  }

  /**
   * The required role comes from the pin's task level status, or UNKNOWN when any link in that
   * chain is null; move and duplicate are always granted.
   */
  override fun getPermissions3(taskId: UUID): PinComponent.PinPermissions {
    val pin = findPin(taskId)
    val taskLevelId = pin?.fatTask?.taskLevel?.status?.requiredRole
        ?: ProjectUserRole.UNKNOWN
    val requiredRole = PermissionGuard.requireRole(role, taskLevelId)
    return PinComponent.PinPermissions(
        canMove = true,
        canDelete = PermissionGuard.isAllowed(requiredRole),
        canDuplicate = true
    )
  }

  /**
   * Options 1 to 3 dismiss the toolbar; any other number is ignored.
   */
  override fun onOptionSelected(option: Int) {
    when (option) {
      1, 2, 3 -> callback.dismissToolbar()
    }
  }

  /**
   * Hyperlinks are checked first. Otherwise the RFI plan is found, and openRfiPlan then looks it
   * up again by its own id before forwarding it.
   */
  override fun onLongPress(id: UUID) {
    val hyperlink = findHyperlink(id)
    if (hyperlink == null) {
      findRfiPlan(id)?.let { openRfiPlan(it.rfiPlan.id) }
    } else {
      callback.removeHyperlink(hyperlink)
    }
  }

  fun findMultiHyperlink(id: UUID): MultiHyperlink? {
    return multiHyperlinks.firstOrNull { it.id == id }
  }

  fun findHyperlink(id: UUID): Hyperlink? {
    return hyperlinkInfos.firstOrNull { it.hyperlink.id == id }?.hyperlink
  }

  /** Puts the markup's component in the selected state, as after the markup was just created. */
  fun selectMarkup(id: UUID) {
    // Only markup chunks are searched, not highlights; before dimensions are set the list is empty
    // and nothing happens.
    markupChunks.firstOrNull { it.component.markupId == id }?.component?.setSelectedState(true)
  }

  fun findMarkup(id: UUID): Markup? {
    return markups.firstOrNull { it.markup.id == id }?.markup
  }

  override fun onOpen(id: UUID) {
    findAutomaticHyperlink(id)?.let(callback::openAutomaticHyperlink)
  }

  override fun onRemove(id: UUID) {
    findAutomaticHyperlink(id)?.let(callback::removeAutomaticHyperlink)
  }

  /**
   * Rebuilds all kinds with the new size. The finally block turns updates back on even if a
   * rebuild throws, and the single publish afterwards sends the combined result.
   */
  fun setDimensions(dimensions: SizeProvider) {
    sizeProvider = dimensions

    try {
      updatesEnabled = false

      setPins(pins)
      setRfiPlans(rfiPlans)
      setHyperlinks(hyperlinkInfos)
      setMultiHyperlinks(multiHyperlinks)
      setAutomaticHyperlinks(automaticHyperlinks)
      setMarkups(markups)
      setHighlights(highlights)
    } finally {
      updatesEnabled = true
    }

    publishChunks()
  }

  private fun onViewMarkupDetails(markupId: UUID) {
    findMarkup(markupId)?.let(callback::viewMarkupDetails)
  }

  private fun onDeleteMarkup(markupId: UUID) {
    findMarkup(markupId)?.let(callback::deleteMarkup)
  }

  private fun onOpenMarkup(markupId: UUID) {
    findMarkup(markupId)?.let(callback::openMarkup)
  }

  /**
   * The first flag is always true; the edit, visibility and delete flags are all false when no
   * markup has this id.
   */
  override fun permissionsFor(markupId: UUID): MarkupInlayable.ActionPermissions {
    val markup = findMarkup(markupId)
    val canChangeVisibility = markup != null && PermissionGuard.isAllowed(markupOperations().getVisibilityAccess(role, markup.isPrivate))
    val canEdit = markup != null && PermissionGuard.isAllowed(markupOperations().checkMarkupAccess(markup, userId, role))
    val canDelete = markup != null && PermissionGuard.isAllowed(markupOperations().checkMarkupDeleteAccess(markup, userId, role))
    return MarkupInlayable.ActionPermissions(true, canEdit, canChangeVisibility, canDelete)
  }

  /**
   * Neither rebuilds nor republishes chunks; only later permission queries see the new values.
   */
  fun setUser(userId: Long, role: ProjectUserRole) {
    this.userId = userId
    this.role = role
  }

  /**
   * Stores the collection first, so a later setDimensions or invalidateMarkup rebuilds from it
   * even if no chunks could be built now.
   */
  fun setMarkups(markups: Collection<MarkupWithBounds<Markup>>) {
    this.markups = markups

    val containerDimensions = sizeProvider
    if (containerDimensions != null) {
      val chunks = LinkedList<LocatedItem<out Inlayable>>()
      for (markupWithBounds in markups) {
        val markup = markupWithBounds.markup
        val chunk = createMarkupChunk(markupWithBounds, containerDimensions)
        val c = if (chunk == null) {
          null
        } else {
          withUpdatedGeoData(markup, chunk)
        }
        if (c != null) {
          chunks.add(c)
        }
      }
      markupChunks = chunks
      publishChunks()
    }
  }

  /**
   * setRfiPlans, setPins, setAutomaticHyperlinks and setMultiHyperlinks build one chunk per item,
   * in collection order.
   */
  fun setRfiPlans(fatRfiPlans: Collection<FatRfiPlan>) {
    rfiPlans = fatRfiPlans

    val containerDimensions = sizeProvider
    if (containerDimensions != null) {
      val chunks = LinkedList<LocatedItem<out Inlayable>>()
      for (fatRfiPlan in fatRfiPlans) {
        chunks.add(createRfiChunk(fatRfiPlan, containerDimensions))
      }
      rfiChunks = chunks
      publishChunks()
    }
  }

  fun setPins(pins: Collection<Pin>) {
    this.pins = pins

    val containerDimensions = sizeProvider
    if (containerDimensions != null) {
      val chunks = LinkedList<LocatedItem<out Inlayable>>()
      for (pin in pins) {
        chunks.add(createPinChunk(pin, containerDimensions))
      }
      pinChunks = chunks
      publishChunks()
    }
  }

  fun setHyperlinks(hyperlinkInfos: Collection<HyperlinkInfo>) {
    this.hyperlinkInfos = hyperlinkInfos

    val containerDimensions = sizeProvider
    if (containerDimensions != null) {
      val chunks = LinkedList<LocatedItem<out Inlayable>>()
      for (hyperlinkInfo in hyperlinkInfos) {
        val chunk = createHyperlinkChunk(hyperlinkInfo, containerDimensions)
        if (chunk != null) {
          chunks.add(chunk)
        }
      }
      hyperlinkChunks = chunks
      publishChunks()
    }
  }

  fun setAutomaticHyperlinks(automaticHyperlinks: Collection<AutomaticHyperlink>) {
    this.automaticHyperlinks = automaticHyperlinks

    val containerDimensions = sizeProvider
    if (containerDimensions != null) {
      val chunks = LinkedList<LocatedItem<out Inlayable>>()
      for (ah in automaticHyperlinks) {
        chunks.add(createAutomaticChunk(ah, containerDimensions))
      }
      automaticChunks = chunks
      publishChunks()
    }
  }

  /**
   * Compares with equals, so an equal config causes no rebuild. setMarkups already publishes, so
   * the following publish sends the same lists again.
   */
  fun setMeasurementsConfig(measurementsConfig: MeasurementsConfig) {
    if (this.measurementsConfig != measurementsConfig) {
      this.measurementsConfig = measurementsConfig
      setMarkups(markups)
      publishChunks()
    }
  }

  fun setMultiHyperlinks(multiHyperlinks: Collection<MultiHyperlink>) {
    this.multiHyperlinks = multiHyperlinks

    val containerDimensions = sizeProvider
    if (containerDimensions != null) {
      val chunks = LinkedList<LocatedItem<out Inlayable>>()
      for (multiHyperlink in multiHyperlinks) {
        chunks.add(createMultiHyperlinkChunk(multiHyperlink, containerDimensions))
      }
      multiHyperlinkChunks = chunks
      publishChunks()
    }
  }

  /**
   * Highlights go through the same markup chunk and pending-id path as markups but are kept in
   * their own list, published last.
   */
  fun setHighlights(highlights: Collection<MarkupWithBounds<Markup>>) {
    this.highlights = highlights

    val containerDimensions = sizeProvider
    if (containerDimensions != null) {
      val chunks = LinkedList<LocatedItem<out Inlayable>>()
      for (markupWithBounds in highlights) {
        val markup = markupWithBounds.markup
        val chunk = createMarkupChunk(markupWithBounds, containerDimensions)
        val c = if (chunk == null) {
          null
        } else {
          withUpdatedGeoData(markup, chunk)
        }
        if(c != null) {
          chunks.add(c)
        }
      }
      highlightChunks = chunks
      publishChunks()
    }
  }

  /**
   * The id is ignored; the answer depends only on the current role.
   */
  override fun isHyperlinkActive(automaticHyperlinkId: UUID): Boolean {
    return PermissionGuard.isAllowed(AutomaticHyperlinkOperations.toPermission(role))
  }

  /**
   * Duplicating is gated by a check on the role alone, while moving and deleting use the edit and
   * delete checks on the found hyperlink; all three are false for an unknown id.
   */
  override fun getPermissions2(hyperlinkId: UUID): HyperlinkUiComponent.HyperlinkPermissions {
    val target = findHyperlink(hyperlinkId)
    val canEdit = target != null && PermissionGuard.isAllowed(HyperlinkCreator.checkHyperlinkEditAccess(target, userId, role))
    val canViewAttachment = target != null && PermissionGuard.isAllowed(HyperlinkCreator.resolveRoleAccess(role))
    val isOfficial = target != null && PermissionGuard.isAllowed(HyperlinkCreator.checkHyperlinkDeleteAccess(target, userId, role))
    return HyperlinkUiComponent.HyperlinkPermissions(
        canViewDetails = true,
        canMove = canEdit,
        canDuplicate = canViewAttachment,
        canDelete = isOfficial)
  }
}
