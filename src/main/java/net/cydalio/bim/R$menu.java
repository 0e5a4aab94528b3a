/*
 * Holds a single menu identifier as a static int field.
 */
package net.cydalio.bim;

public final class R$menu {
	public static int menu_bim = 0x7f0f003c;

	private R$menu() {}
}
