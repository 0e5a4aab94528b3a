/*
 * Checked exception that keeps the permission string passed to its constructor.
 */
package net.cydalio.app.exceptions;

public class AndroidPermissionNotAcquiredException extends Exception {
    private final String permission;

    public AndroidPermissionNotAcquiredException(String permission) {
        this.permission = permission;
    }
}
