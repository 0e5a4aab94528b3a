/*
 * Maps a stored user row to the User model; the row type is named in full because its simple name
 * clashes with the model's.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.models.User

object UserDbModelMapper : DbModelMapper<User, net.cydalio.db.local.User> {

    override fun net.cydalio.db.local.User.mapToModel() =
        User(id, first_name, last_name, email, company, job_title, phone_number, photo_url, language,
            email_notifications_mode, sync_scheme, is_confirmed, invited_by_user_with_id, created_at, updated_at)

}
