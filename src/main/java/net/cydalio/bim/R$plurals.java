/*
 * Holds one plurals identifier, used to look up count-dependent text.
 */
package net.cydalio.bim;

public final class R$plurals {
	public static int hidden_object_count = 0x7f110008;

	private R$plurals() {}
}
