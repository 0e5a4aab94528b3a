/*
 * Holds the int identifiers of two layouts as static fields.
 */
package net.cydalio.bim;

public final class R$layout {
	public static int activity_bim = 0x7f0e0026;
	public static int layout_bim_toolbar = 0x7f0e0162;

	private R$layout() {}
}
