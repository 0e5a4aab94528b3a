/*
 * Throwable signalling that a form belongs to an unpublished form template.
 */
package app.forms

internal class UnpublishedFormTemplateException : Throwable("This form is associated with an unpublished form template.")
