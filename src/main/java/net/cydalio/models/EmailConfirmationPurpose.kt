/*
 * Lists four email confirmation purposes, one of them UNKNOWN.
 */
package net.cydalio.models

enum class EmailConfirmationPurpose {
  EMAIL_CHANGE, PENDING_VERIFICATION, REGISTRATION, UNKNOWN
}
