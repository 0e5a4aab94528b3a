/*
 * Holds six color identifiers as static int fields. Because they are mutable rather than final,
 * each read goes to the field at run time.
 */
package net.cydalio.camera;

public final class R$color {
	public static int fw_camera_accent_color = 0x7f0600e7;
	public static int fw_camera_camera_mode_text_color = 0x7f0600e8;
	public static int fw_camera_capture_picture_view_outer_circle_color = 0x7f0600e9;
	public static int fw_camera_gallery_view_placeholder_color = 0x7f0600ea;
	public static int fw_camera_record_video_view_progress_color = 0x7f0600eb;
	public static int fw_camera_selected_camera_mode_text_color = 0x7f0600ec;

	private R$color() {}
}
