/*
 * Holds fourteen dimension identifiers as static int fields. They are split by prefix into
 * fw_camera_ and fw_external_camera_ groups, and each group is listed in name order.
 */
package net.cydalio.camera;

public final class R$dimen {
	public static int fw_camera_camera_mode_text_size = 0x7f070164;
	public static int fw_camera_capture_view_dimen = 0x7f070165;
	public static int fw_camera_controls_button_bar_height = 0x7f070166;
	public static int fw_camera_controls_layout_min_height = 0x7f070167;
	public static int fw_camera_gallery_view_dimen = 0x7f070168;
	public static int fw_camera_preview_overlay_control_drawable_size = 0x7f070169;
	public static int fw_camera_preview_overlay_control_padding = 0x7f07016a;
	public static int fw_camera_preview_overlay_control_view_dimen = 0x7f07016b;
	public static int fw_camera_zoom_focus_feedback_dimen = 0x7f07016c;
	public static int fw_camera_zoom_focus_feedback_stroke_width = 0x7f07016d;
	/**
	 * The four fw_external_camera_ entries begin here and follow the ten fw_camera_ entries.
	 */
	public static int fw_external_camera_button_message_spacing = 0x7f0701b3;
	public static int fw_external_camera_button_text_size = 0x7f0701b4;
	public static int fw_external_camera_container_padding = 0x7f0701b5;
	public static int fw_external_camera_message_text_size = 0x7f0701b6;

	private R$dimen() {}
}
