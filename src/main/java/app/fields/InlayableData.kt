/*
 * Turns several model kinds into one Inlayable value: attachment, floorplan and form hyperlinks,
 * multi-hyperlinks, raw markup entities, and markups with author data. Each secondary constructor
 * maps its source's fields and delegates to the primary constructor, which only stores them. Each
 * markup source first goes through a private helper that reads the geometry style and decides
 * which style values are set and which are editable. Values a source does not supply stay null,
 * and their edit flags stay false.
 */
package app.fields

import android.content.Context
import app.widgets.MarkupGeometry
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.geo.GeoData.Properties.Style
import net.cydalio.models.Markup
import net.cydalio.models.lib.FatMarkup
import net.cydalio.models.lib.FatMultiHyperlink
import net.cydalio.models.lib.GeoData
import net.cydalio.models.lib.Hyperlink
import net.cydalio.models.lib.MarkupEntity
import org.joda.time.DateTime

class InlayableData : Inlayable {

    override val inlayableId: UUID
    override val type: Inlayable.InlayableType2

    override val creatorUserId: Long?
    override val creatorUserName: String?
    override val lastEditorUserName: String?

    override val deviceCreatedAt: DateTime
    override val deviceUpdatedAt: DateTime

    override val text: String?
    override val textSize: Float?
    override val color: Int?
    override val opacity: Int?
    override val rotation: Float?
    override val fill:  Boolean?
    override val lineThickness: Float?

    override val isTextEditable: Boolean
    override val isTextSizeEditable: Boolean
    override val isColorEditable: Boolean
    override val isLineThicknessEditable: Boolean

    /**
     * Stores each argument as given, with no checks. Style values default to null and edit flags
     * to false, so each source constructor names only what its kind supports.
     */
    constructor(inlayableId: UUID,
                inlayableType: Inlayable.InlayableType2,
                creatorUserId: Long?,
                creatorUserName: String?,
                lastEditorUserName: String?,
                deviceCreatedAt: DateTime,
                deviceUpdatedAt: DateTime,
                text: String? = null,
                textSize: Float? = null,
                color: Int? = null,
                opacity: Int? = null,
                rotation: Float? = null,
                fill: Boolean? = null,
                lineThickness: Float? = null,
                isTextEditable: Boolean = false,
                isTextSizeEditable: Boolean = false,
                isColorEditable: Boolean = false,
                isLineThicknessEditable: Boolean = false) {
        this.inlayableId = inlayableId
        this.type = inlayableType

        this.creatorUserId = creatorUserId
        this.creatorUserName = creatorUserName
        this.lastEditorUserName = lastEditorUserName

        this.deviceCreatedAt = deviceCreatedAt
        this.deviceUpdatedAt = deviceUpdatedAt

        this.text = text
        this.textSize = textSize
        this.color = color
        this.opacity = opacity
        this.rotation = rotation
        this.fill = fill
        this.lineThickness = lineThickness

        this.isTextEditable = isTextEditable
        this.isTextSizeEditable = isTextSizeEditable
        this.isColorEditable = isColorEditable
        this.isLineThicknessEditable = isLineThicknessEditable
    }

    /**
     * Attachment and floorplan hyperlinks are mapped the same way. Identity and timestamps come
     * from the inner hyperlink, author names from the wrapper, and the text is the description
     * copied as-is. Only the text is editable.
     */
    constructor(attachmentHyperlink: Hyperlink.Attachment)
            : this(inlayableId = attachmentHyperlink.hyperlink.id,
            inlayableType = Inlayable.InlayableType2.HyperlinkType.FileHyperlinkType.AttachmentType,
            creatorUserId = attachmentHyperlink.hyperlink.creatorUserId,
            creatorUserName = attachmentHyperlink.creatorUserFullNameOrEmail,
            lastEditorUserName = attachmentHyperlink.lastEditorUserFullNameOrEmail,
            deviceCreatedAt = attachmentHyperlink.hyperlink.deviceCreatedAt,
            deviceUpdatedAt = attachmentHyperlink.hyperlink.deviceUpdatedAt,
            text = attachmentHyperlink.hyperlink.description,
            isTextEditable = true)

    constructor(floorplanHyperlink: Hyperlink.Floorplan)
            : this(inlayableId = floorplanHyperlink.hyperlink.id,
            inlayableType = Inlayable.InlayableType2.HyperlinkType.FileHyperlinkType.FloorplanType,
            creatorUserId = floorplanHyperlink.hyperlink.creatorUserId,
            creatorUserName = floorplanHyperlink.creatorUserFullNameOrEmail,
            lastEditorUserName = floorplanHyperlink.lastEditorUserFullNameOrEmail,
            deviceCreatedAt = floorplanHyperlink.hyperlink.deviceCreatedAt,
            deviceUpdatedAt = floorplanHyperlink.hyperlink.deviceUpdatedAt,
            text = floorplanHyperlink.hyperlink.description,
            isTextEditable = true)

    /**
     * The Context is needed only for the fallback title. Text is the description when it is
     * non-null; otherwise the template name when there is no sequence number; otherwise the
     * resource pattern formatted with the name and number. For example, a null description, name
     * Inspection and number 3 fill the pattern with (Inspection, 3). Only the text is editable.
     */
    constructor(context: Context, formHyperlink: Hyperlink.Form)
            : this(inlayableId = formHyperlink.hyperlink.id,
            inlayableType = Inlayable.InlayableType2.HyperlinkType.FileHyperlinkType.FormType2,
            creatorUserId = formHyperlink.hyperlink.creatorUserId,
            creatorUserName = formHyperlink.creatorUserFullNameOrEmail,
            lastEditorUserName = formHyperlink.lastEditorUserFullNameOrEmail,
            deviceCreatedAt = formHyperlink.hyperlink.deviceCreatedAt,
            deviceUpdatedAt = formHyperlink.hyperlink.deviceUpdatedAt,
            text = formHyperlink.hyperlink.description
                    ?: (if (formHyperlink.formSequenceNumber == null)
                        formHyperlink.formTemplateName
                    else
                        String.format(context.getString(R.string.fw_form_template_name_with_sequence_number),
                                formHyperlink.formTemplateName, formHyperlink.formSequenceNumber)),
            isTextEditable = true)

    /**
     * Multi-hyperlinks carry only identity, authors and timestamps, so every style value is null
     * and nothing is editable.
     */
    constructor(fatMultiHyperlink: FatMultiHyperlink)
            : this(inlayableId = fatMultiHyperlink.multiHyperlink.id,
            inlayableType = Inlayable.InlayableType2.HyperlinkType.MultiHyperlinkType,
            creatorUserId = fatMultiHyperlink.multiHyperlink.creatorUserId,
            creatorUserName = fatMultiHyperlink.creatorUserFullNameOrEmail,
            lastEditorUserName = fatMultiHyperlink.lastEditorUserFullNameOrEmail,
            deviceCreatedAt = fatMultiHyperlink.multiHyperlink.deviceCreatedAt,
            deviceUpdatedAt = fatMultiHyperlink.multiHyperlink.deviceUpdatedAt)

    /**
     * Builds the helper once and passes it on, because a secondary constructor cannot declare
     * locals before its this(...) call.
     */
    constructor(markupEntity: MarkupEntity)
            : this(markupEntity = markupEntity, helper = MarkupEntityHelper(markupEntity))

    /**
     * Raw entities carry no author data, so all three creator fields are null. Text and font size
     * come from the helper and are set only for TEXT style. Color is always editable, and its
     * getColor2 call uses the same constant as the FatMarkup path. Opacity, rotation, fill and
     * line thickness stay null.
     */
    private constructor(markupEntity: MarkupEntity, helper: MarkupEntityHelper)
            : this(inlayableId = markupEntity.id,
            inlayableType = Inlayable.InlayableType2.MarkupType,
            creatorUserId = null,
            creatorUserName = null,
            lastEditorUserName = null,
            deviceCreatedAt = markupEntity.deviceCreatedAt,
            deviceUpdatedAt = markupEntity.deviceUpdatedAt,
            text = helper.description,
            textSize = helper.fontSize,
            color = MarkupGeometry.getColor2(helper.geoData, -1 shl 8 shl 8 or (0xFF shl 8 shl 8 shl 8)),
            isTextEditable = helper.isDescriptionEditable,
            isTextSizeEditable = helper.isFontSizeEditable,
            isColorEditable = true)

    /**
     * Uses the same helper pattern as the MarkupEntity constructor; currentUserId decides the
     * private-markup flag.
     */
    constructor(fatMarkup: FatMarkup, currentUserId: Long)
            : this(fatMarkup = fatMarkup, currentUserId = currentUserId, helper = FatMarkupHelper(fatMarkup))

    /**
     * The kind is PrivateMarkupType, whose flag is true only when the current user created the
     * markup. For example, current user 42 with creator 42 gives true, and creator 7 gives false.
     * Style values and most edit flags come from the helper, so which ones are set depends on the
     * style. Color is editable for every style.
     */
    private constructor(fatMarkup: FatMarkup, currentUserId: Long, helper: FatMarkupHelper)
            : this(inlayableId = helper.markup.id,
            inlayableType = Inlayable.InlayableType2.HyperlinkType.PrivateMarkupType(currentUserId == helper.creatorUserId),
            creatorUserId = helper.creatorUserId,
            creatorUserName = fatMarkup.creatorUserFullNameOrEmail,
            lastEditorUserName = fatMarkup.lastEditorUserFullNameOrEmail,
            deviceCreatedAt = helper.markup.deviceCreatedAt,
            deviceUpdatedAt = helper.markup.deviceUpdatedAt,
            text = helper.descriptionValue,
            textSize = helper.fontSizeValue,
            color = MarkupGeometry.getColor2(helper.geoData, -1 shl 8 shl 8 or (0xFF shl 8 shl 8 shl 8)),
            opacity = helper.alpha,
            rotation = helper.rotationValue,
            fill = helper.fill,
            lineThickness = helper.width,
            isTextEditable = helper.isTextEditable,
            isTextSizeEditable = helper.isFontSizeEditable,
            isColorEditable = true,
            isLineThicknessEditable = helper.isWidthEditable)

    companion object

    /**
     * Reads the entity's style once. Only TEXT copies the description and font size and marks both
     * editable; every other style leaves them null and their flags false.
     */
    private class MarkupEntityHelper(markupEntity: MarkupEntity) {
        val geoData = markupEntity.geoData
        var description: String? = null
        var fontSize: Float? = null
        private var alpha: Int? = null
        var isDescriptionEditable = false
        var isFontSizeEditable = false

        init {
            when (geoData.properties.style) {
                Style.TEXT -> {
                    alpha = geoData.properties.alpha?:255
                    description = geoData.properties.description
                    isDescriptionEditable = true

                    fontSize = geoData.properties.fontSize
                    isFontSizeEditable = true
                }
                else -> {}
            }
        }
    }

    /**
     * Resolves the style-dependent values for a FatMarkup. Each branch sets only what that style
     * supports. Missing alpha becomes 255, missing fill false, and missing rotation 0f;
     * description, font size and width are copied as-is.
     */
    private class FatMarkupHelper(fatMarkup: FatMarkup) {

        val creatorUserId: Long
        val markup: Markup
        val geoData: GeoData
        var alpha: Int? = null
        var fill: Boolean? = null

        var rotationValue: Float? = null
        var descriptionValue: String? = null
        var fontSizeValue: Float? = null
        var width: Float? = null

        var isTextEditable: Boolean = false
        var isFontSizeEditable: Boolean = false
        var isWidthEditable: Boolean = false

        init {
            // Keeps the markup, its creator and its geometry so the private constructor can read
            // them through the helper.
            this.creatorUserId = fatMarkup.markup.creatorUserId
            this.markup = fatMarkup.markup
            this.geoData = markup.geoData
            when (geoData.properties.style) {
                // Arrows get only an alpha, and nothing becomes editable.
                Style.ARROW -> this.alpha = geoData.properties.alpha?:255
                Style.TEXT -> {
                    this.alpha = geoData.properties.alpha?:255
                    this.descriptionValue = geoData.properties.description
                    this.isTextEditable = true
                    this.fontSizeValue = geoData.properties.fontSize
                    this.isFontSizeEditable = true
                }
                // Symbols get only a rotation, 0f when unset, and keep a null alpha.
                Style.SYMBOL -> this.rotationValue = geoData.properties.rotation?:0f
                // Highlighter and drawing are handled the same way: an alpha plus an editable line
                // width.
                Style.HIGHLIGHTER -> {
                    this.alpha = geoData.properties.alpha?:255
                    this.width = geoData.properties.width
                    this.isWidthEditable = true
                }
                Style.DRAWING -> {
                    this.alpha = geoData.properties.alpha?:255
                    this.width = geoData.properties.width
                    this.isWidthEditable = true
                }
                // Closed shapes get alpha and fill; for example, an absent fill gives false. None
                // of their values become editable.
                Style.RECTANGLE, Style.ELLIPSE, Style.CLOUD -> {
                    this.alpha = geoData.properties.alpha?:255
                    this.fill = geoData.properties.fill?:false
                }
                Style.POLYGON -> {
                    // Measurement polygons keep alpha and fill null. An isMeasurement of null or
                    // false is treated as a plain polygon.
                    if (geoData.properties.isMeasurement == true) {
                    } else {
                        this.alpha = geoData.properties.alpha?:255
                        this.fill = geoData.properties.fill?:false
                    }
                }
                else -> {
                }
            }
        }
    }
}
