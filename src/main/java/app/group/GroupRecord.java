/*
 * Final class with nothing declared inside; it adds only the type.
 */
package app.group;

public final class GroupRecord {
}
