/*
 * Holds eleven string identifiers as static int fields. Callers resolve each one to text through a
 * resource lookup.
 */
package net.cydalio.camera;

public final class R$string {
	public static int fw_camera_capture_360_media = 0x7f1302ed;
	/**
	 * The three fw_camera_cd_ entries are grouped by their shared prefix.
	 */
	public static int fw_camera_cd_change_flash_mode = 0x7f1302ee;
	public static int fw_camera_cd_overflow = 0x7f1302ef;
	public static int fw_camera_cd_switch_camera = 0x7f1302f0;
	public static int fw_camera_gallery = 0x7f1302f1;
	public static int fw_camera_install_a_camera_app = 0x7f1302f2;
	public static int fw_camera_picture_mode = 0x7f1302f3;
	public static int fw_camera_provide_permission = 0x7f1302f4;
	public static int fw_camera_requested_action_could_not_be_performed = 0x7f1302f5;
	public static int fw_camera_use_external_camera_app = 0x7f1302f6;
	public static int fw_camera_video_mode = 0x7f1302f7;

	private R$string() {}
}
