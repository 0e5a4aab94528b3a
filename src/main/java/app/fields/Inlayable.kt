/*
 * Describes a markup or hyperlink item as read-only values: an id, a kind tag, author names,
 * device timestamps, optional style values and one editable flag per attribute. Because the nested
 * kind tree is sealed, a when over type can be checked for exhaustiveness.
 */
package app.fields

import java.util.UUID
import org.joda.time.DateTime

interface Inlayable {

    val inlayableId: UUID
    val type: InlayableType2

    val creatorUserId: Long?
    val creatorUserName: String?
    val lastEditorUserName: String?

    val deviceCreatedAt: DateTime
    val deviceUpdatedAt: DateTime

    val text: String?
    val textSize: Float?
    val color: Int?
    val opacity: Int?
    val rotation: Float?
    val fill: Boolean?
    val lineThickness: Float?

    val isTextEditable: Boolean
    val isTextSizeEditable: Boolean
    val isColorEditable: Boolean
    val isLineThicknessEditable: Boolean

    sealed class InlayableType2 {
        object MarkupType : InlayableType2()

        sealed class HyperlinkType : InlayableType2() {
            /**
             * This is the only kind that carries data: whether the private option should be shown.
             */
            data class PrivateMarkupType(val showPrivateOption: Boolean) : HyperlinkType()

            object MultiHyperlinkType : HyperlinkType()

            sealed class FileHyperlinkType : HyperlinkType() {
                object AttachmentType : FileHyperlinkType()
                object FloorplanType : FileHyperlinkType()
                object FormType2 : FileHyperlinkType()
            }
        }
    }
}
