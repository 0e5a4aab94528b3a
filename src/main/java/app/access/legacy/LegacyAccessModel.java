/*
 * Declares an empty final type; it holds no state or behavior.
 */
package app.access.legacy;

public final class LegacyAccessModel {
}
