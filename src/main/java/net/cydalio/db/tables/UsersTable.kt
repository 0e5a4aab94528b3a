/*
 * Maps the User model onto the "user" table. Each col call binds a User property to a SQL column
 * name, and create rebuilds a User from a row value by reading every one of those columns. Id
 * lookups go through a helper keyed on the id column. Public columns can be referenced by other
 * code, while private ones are only read inside create.
 */
package net.cydalio.db.tables

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.lib.SimpleIdExtractFromHelper

import net.cydalio.db.SqlBuilders
import net.cydalio.models.User

class UsersTable(
        configuration: TableConfiguration,
        sqlBuilders: SqlBuilders
) : BaseTable<User, Long>(
        name = "user",
        tableName = TableName.USERS,
        configuration = configuration,
        sqlBuilders = sqlBuilders) {

    /**
     * This is the identity column, and the extract helper below is built from it.
     */
    val id = col(User::id, "id", isId = true, isNonNull = true)
    val firstName = col(User::firstName, "first_name", isNonNull = true)
    val lastName = col(User::lastName, "last_name", isNonNull = true)
    val email = col(User::email, "email", isNonNull = true)
    /**
     * Company, job title and phone number are declared without isNonNull, unlike first name, last
     * name and email.
     */
    private val company = col(User::company, "company")
    private val jobTitle = col(User::jobTitle, "job_title")
    private val phoneNumber = col(User::phoneNumber, "phone_number")
    val photoUrl = col(User::photoUrl, "photo_url")
    private val language = col(User::language, "language", isNonNull = true)
    private val emailNotificationsMode = col(
            User::emailNotificationsMode,
            "email_notifications_mode",
            isNonNull = true)

    val syncScheme = col(User::syncScheme, "sync_scheme", isNonNull = true)
    val isConfirmed = col(User::isConfirmed, "is_confirmed", isNonNull = true)

    private val invitedByUserWithId = col(
            User::invitedByUserWithId,
            "invited_by_user_with_id")

    /**
     * The timestamp columns come from BaseTable helpers rather than col, so their column names are
     * set there.
     */
    private val createdAt = nonNullCreatedAtCol()
    private val updatedAt = nonNullUpdatedAtCol()

    private val extractFromHelper = SimpleIdExtractFromHelper(id)
    /**
     * The helper answers any column for a given Long id.
     */
    override fun <C> extractFrom(mIdentity: Long, column: Column<User, C>): C = extractFromHelper.extractFrom(mIdentity, column)

    /**
     * All fifteen declared columns are read here. A column added above but left out of this
     * constructor call never reaches the User.
     */
    override fun create(value: Table.Value<User>) = with (value) {
        User(
                id = of(id),
                firstName = of(firstName),
                lastName = of(lastName),
                email = of(email),
                company = of(company),
                jobTitle = of(jobTitle),
                phoneNumber = of(phoneNumber),
                photoUrl = of(photoUrl),
                language = of(language),
                emailNotificationsMode = of(emailNotificationsMode),
                syncScheme = of(syncScheme),
                isConfirmed = of(isConfirmed),
                invitedByUserWithId = of(invitedByUserWithId),
                createdAt = of(createdAt),
                updatedAt = of(updatedAt))
    }
}
