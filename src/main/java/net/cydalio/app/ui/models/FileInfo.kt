/*
 * FileInfo sets the common shape of a displayable file: its id, name, thumbnail and full URLs,
 * kind, origin, optional time and optional extras. Implementers such as ExistingMedia must also be
 * Parcelable.
 */
package net.cydalio.app.ui.models

import android.os.Bundle
import android.os.Parcelable
import java.util.UUID
import org.joda.time.DateTime

/**
 * Interface defining a file's minimum necessary information to be displayed.
 */
interface FileInfo : Parcelable {
    val modelId: UUID
    val fileName: String?
    val thumbUrl: String?
    val fullUrl: String
    val type: Type
    val timestamp: DateTime?
    val source: Source
    /**
     * ExistingMedia always returns null for this.
     */
    val extras: Bundle?

    enum class Type {
        PHOTO,
        PHOTO_SPHERE,
        VIDEO,
        UNKNOWN
    }

    /**
     * ExistingMedia uses ATTACHMENT when no source is given.
     */
    enum class Source {
        ATTACHMENT,
        BIM,
        BUBBLE,
        EXPORTED_PDF,
        FILLABLE_PDF_ATTACHMENT,
        FILLABLE_PDF_TEMPLATE_ATTACHMENT,
        RFI_ATTACHMENT,
        SELRANEX_ATTACHMENT,
        SPEC_SECTION,
        UNKNOWN
    }
}
