/*
 * Holds the int identifiers of ten custom attributes, four with the pcv prefix and six with the
 * vcv prefix. R$styleable builds its attribute arrays from these fields, so renaming or removing
 * one here breaks those arrays.
 */
package net.cydalio.camera;

public final class R$attr {
	public static int fw_camera_pcv_inner_circle_color = 0x7f04029b;
	public static int fw_camera_pcv_inner_circle_radius_percentage = 0x7f04029c;
	public static int fw_camera_pcv_outer_circle_color = 0x7f04029d;
	public static int fw_camera_pcv_outer_circle_radius_percentage = 0x7f04029e;
	public static int fw_camera_vcv_progress_bg_color = 0x7f04029f;
	public static int fw_camera_vcv_progress_color = 0x7f0402a0;
	public static int fw_camera_vcv_progress_inner_circle_radius_percentage = 0x7f0402a1;
	public static int fw_camera_vcv_progress_outer_circle_radius_percentage = 0x7f0402a2;
	public static int fw_camera_vcv_record_status_circle_radius_percentage = 0x7f0402a3;
	public static int fw_camera_vcv_record_status_color = 0x7f0402a4;

	/**
	 * Only the static fields are meant to be used, so the constructor is private.
	 */
	private R$attr() {}
}
