package app.cydalio.view

/** The name a user enters when signing up or requesting a demo. */
data class UserInfo(val firstName: String, val lastName: String)
