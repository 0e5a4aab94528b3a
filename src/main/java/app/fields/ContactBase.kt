/*
 * Sealed contact type exposed as UserDisplayable, with the full name as its title and the email as
 * its default subtitle.
 */
package app.fields

sealed class ContactBase(
    val fullName: String,
    val email: String,
    override val photoUrl: String?,
) : UserDisplayable {
  override val title: String get() = fullName

  open fun getSubtitle(): String = email

  fun getPhotoUrl2(): String? = photoUrl

  /**
   * The email also serves as the full name, and there is no photo.
   */
  class EmailContact(email: String) : ContactBase(email, email, null)

  class FullContact(
      fullName: String,
      email: String,
      photoUrl: String?,
  ) : ContactBase(fullName, email, photoUrl)
}
