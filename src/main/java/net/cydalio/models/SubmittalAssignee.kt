package net.cydalio.models

/**
 * Email defaults to null, so an assignee can be built with no address at all.
 */
data class SubmittalAssignee(val email: String? = null)
