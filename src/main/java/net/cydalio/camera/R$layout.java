/*
 * Holds three layout identifiers as static int fields.
 */
package net.cydalio.camera;

public final class R$layout {
	public static int fragment_external_camera = 0x7f0e00fd;
	public static int fw_camera_controls = 0x7f0e0121;
	public static int fw_camera_preview_overlay_controls = 0x7f0e0122;

	private R$layout() {}
}
