/*
 * Holds two integer-resource identifiers as static int fields.
 */
package net.cydalio.camera;

public final class R$integer {
	public static int fw_camera_capture_views_inner_circle_radius_percentage = 0x7f0c000b;
	public static int fw_camera_capture_views_outer_circle_radius_percentage = 0x7f0c000c;

	private R$integer() {}
}
