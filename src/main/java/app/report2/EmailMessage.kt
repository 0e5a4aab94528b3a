/*
 * Holds an email's recipients, subject, and plain-text and HTML bodies.
 */
package app.report2

class EmailMessage(
	val to: List<String>,
	val subject: String,
	val plainTextBody: String,
	val htmlFormattedBody: String,
)
