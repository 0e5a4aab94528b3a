/*
 * Holds named int drawable identifiers as static fields; the private constructor blocks instances.
 */
package net.cydalio.bim;

public final class R$drawable {
	public static int drawable_icon_hide = 0x7f0800ea;
	public static int drawable_icon_info = 0x7f0800eb;
	public static int drawable_icon_isolate = 0x7f0800ec;
	public static int home_outlined = 0x7f08024e;

	private R$drawable() {}
}
