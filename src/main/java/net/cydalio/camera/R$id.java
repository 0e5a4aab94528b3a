/*
 * Holds eleven view identifiers as static int fields, in name order. Nine carry the fw_camera_
 * prefix.
 */
package net.cydalio.camera;

public final class R$id {
	public static int fw_camera_camera_modes_container = 0x7f0b03c1;
	public static int fw_camera_capture_picture = 0x7f0b03c2;
	public static int fw_camera_capture_video = 0x7f0b03c3;
	public static int fw_camera_change_flash_mode = 0x7f0b03c4;
	public static int fw_camera_gallery_thumb = 0x7f0b03c5;
	public static int fw_camera_overflow = 0x7f0b03c6;
	public static int fw_camera_switch_camera = 0x7f0b03c7;
	public static int fw_camera_switch_to_picture_mode = 0x7f0b03c8;
	public static int fw_camera_switch_to_video_mode = 0x7f0b03c9;
	/**
	 * message and punch_out, unlike the other entries, have no fw_camera_ prefix.
	 */
	public static int message = 0x7f0b04f6;
	public static int punch_out = 0x7f0b05ff;

	private R$id() {}
}
