/*
 * Holds no fields or methods; only its default constructor exists.
 */
package app.history;

public final class HistoryRecord {
}
