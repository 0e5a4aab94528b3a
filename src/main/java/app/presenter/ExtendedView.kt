/*
 * Gives View2 defaults: not ready unless overridden, and a no-op initView.
 */
package app.presenter

public interface ExtendedView : View2 {

    public override fun isReady(): Boolean = false

    public fun initView(): Unit = Unit
}
