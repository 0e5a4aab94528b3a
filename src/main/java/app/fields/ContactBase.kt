package app.fields

sealed class ContactBase(
    val fullName: String,
    val email: String,
    private val photoUrl: String?,
) : UserDisplayable {
  override fun getTitle(): String = fullName

  open fun getSubtitle(): String = email

  override fun getPhotoUrl2(): String? = photoUrl

  /**
   * Only an email is known, so title and subtitle both show it and there is no photo.
   */
  class EmailContact(email: String) : ContactBase(email, email, null)

  class FullContact(
      fullName: String,
      email: String,
      photoUrl: String?,
  ) : ContactBase(fullName, email, photoUrl)
}
