/*
 * Declares an empty final type with no state or behavior.
 */
package app.job;

public final class JobRecord {
}
