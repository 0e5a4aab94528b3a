/*
 * Message for the support screen, holding its text; EmptyMessage means none.
 */
package features.support.ui

internal sealed class SupportMessage(val content: String) {
    class ErrorMessage(message: String) : SupportMessage(message)
    object EmptyMessage : SupportMessage("")
    class TextMessage(message: String) : SupportMessage(message)
}
