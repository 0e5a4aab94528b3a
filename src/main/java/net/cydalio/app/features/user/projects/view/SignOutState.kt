/*
 * Holds the sign-out progress states: None, Started, and the outcomes Completed or Error.
 */
package net.cydalio.app.features.user.projects.view

enum class SignOutState {
    None,
    Started,
    Completed,
    Error
}
