/*
 * Holds two drawable identifiers as static int fields.
 */
package net.cydalio.camera;

public final class R$drawable {
	public static int fw_camera_preview_overlay_controls_bg = 0x7f08020f;
	public static int image = 0x7f08035e;

	private R$drawable() {}
}
