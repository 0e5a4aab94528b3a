/*
 * View contract: implementers must answer isReady, while invalidate2 defaults to doing nothing.
 */
package app.presenter

public interface View2 {

    public fun invalidate2(): Unit = Unit

    public fun isReady(): Boolean
}
