/*
 * Wraps a Hyperlink model with the nullable first name, last name and email of its creator and
 * last editor. Each subclass supplies those six values through its constructor, and Form also
 * carries a sequence number and a template name. The two display strings are derived in the base
 * class on every read, so a subclass only has to provide the raw name parts.
 */
package net.cydalio.models.lib

import net.cydalio.models.User

/**
 * Wraps a net.cydalio.models.Hyperlink with the display names of the users who created and last
 * edited it, one subclass per kind of linked item.
 */
sealed class Hyperlink {

    /**
     * Any null part is passed on as an empty string, so the full-name-or-email getter below never
     * returns null. The result comes from User.computeFullNameOrEmail and is recomputed on each
     * access, not stored.
     */
    abstract val creatorUserFirstName: String?
    abstract val creatorUserLastName: String?
    abstract val creatorUserEmail: String?

    val creatorUserFullNameOrEmail: String
        get() = User.computeFullNameOrEmail(creatorUserFirstName ?: "", creatorUserLastName ?: "", creatorUserEmail ?: "")

    /**
     * The last editor's fields get the same null-to-empty handling as the creator's.
     */
    abstract val lastEditorUserFirstName: String?
    abstract val lastEditorUserLastName: String?
    abstract val lastEditorUserEmail: String?

    val lastEditorUserFullNameOrEmail: String
        get() = User.computeFullNameOrEmail(
            lastEditorUserFirstName ?: "", lastEditorUserLastName ?: "", lastEditorUserEmail ?: "")

    /**
     * These are plain classes, not data classes, so equality and hashCode go by identity.
     */
    class Floorplan(
        val hyperlink: net.cydalio.models.Hyperlink,
        override val creatorUserFirstName: String?,
        override val creatorUserLastName: String?,
        override val creatorUserEmail: String?,
        override val lastEditorUserFirstName: String?,
        override val lastEditorUserLastName: String?,
        override val lastEditorUserEmail: String?
    ) : Hyperlink()

    /**
     * Only Form has formSequenceNumber, which may be null, and formTemplateName.
     */
    class Form(
        val formSequenceNumber: Long?,
        val formTemplateName: String,
        val hyperlink: net.cydalio.models.Hyperlink,
        override val creatorUserFirstName: String?,
        override val creatorUserLastName: String?,
        override val creatorUserEmail: String?,
        override val lastEditorUserFirstName: String?,
        override val lastEditorUserLastName: String?,
        override val lastEditorUserEmail: String?
    ) : Hyperlink()

    class Attachment(
        val hyperlink: net.cydalio.models.Hyperlink,
        override val creatorUserFirstName: String?,
        override val creatorUserLastName: String?,
        override val creatorUserEmail: String?,
        override val lastEditorUserFirstName: String?,
        override val lastEditorUserLastName: String?,
        override val lastEditorUserEmail: String?
    ) : Hyperlink()
}
