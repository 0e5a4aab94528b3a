/*
 * Maps a stored user row to the User domain model by copying each column unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.models.User

/**
 * The database row type is written fully qualified because it has the same simple name, User, as
 * the imported model. Without that, the type parameters would be ambiguous.
 */
object UserDbModelMapper :
    DbModelMapper<User, net.cydalio.db.local.User> {

    override fun net.cydalio.db.local.User.mapToModel(): User {
        val dbUser = this
        val id = dbUser.id
        val firstName = dbUser.first_name
        val lastName = dbUser.last_name
        val email = dbUser.email
        val company = dbUser.company
        val jobTitle = dbUser.job_title
        val phoneNumber = dbUser.phone_number
        val photoUrl = dbUser.photo_url
        val language = dbUser.language
        val emailNotificationsMode = dbUser.email_notifications_mode
        val syncScheme = dbUser.sync_scheme
        val isConfirmed = dbUser.is_confirmed
        val invitedByUserId = dbUser.invited_by_user_with_id
        val createdAt = dbUser.created_at
        val updatedAt = dbUser.updated_at

        // The arguments are positional, so their order must match User's constructor. Several
        // neighbouring fields are likely the same type, so a swap, for example between firstName
        // and lastName, would compile silently.
        return User(
            id, firstName, lastName,
            email,
            company,
            jobTitle, phoneNumber,
            photoUrl, language,
            emailNotificationsMode,
            syncScheme, isConfirmed, invitedByUserId,
            createdAt, updatedAt
        )
    }

}
