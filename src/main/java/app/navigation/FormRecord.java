/*
 * Empty final class whose instances, if made, carry no data.
 */
package app.navigation;

public final class FormRecord {
}
