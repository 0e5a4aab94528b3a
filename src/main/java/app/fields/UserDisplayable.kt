/*
 * Declares the title and the optional photo URL needed to display a user.
 */
package app.fields

interface UserDisplayable {
    val photoUrl: String?
    val title: String
}
