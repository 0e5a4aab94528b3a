/*
 * Pairs two attribute arrays with index constants that point into them. Each index equals the
 * position of its attribute in the matching array, so code reading styled attributes can fetch a
 * value by that index. The positions must stay in step with the array order.
 */
package net.cydalio.camera;

public final class R$styleable {
	/**
	 * For example, fw_camera_CapturePictureView[0] is R$attr.fw_camera_pcv_inner_circle_color, so
	 * that attribute is read at index 0. The indices for each array run from zero with no gaps.
	 */
	public static int fw_camera_CapturePictureView_fw_camera_pcv_inner_circle_color = 0;
	public static int fw_camera_CapturePictureView_fw_camera_pcv_inner_circle_radius_percentage = 1;
	public static int fw_camera_CapturePictureView_fw_camera_pcv_outer_circle_color = 2;
	public static int fw_camera_CapturePictureView_fw_camera_pcv_outer_circle_radius_percentage = 3;
	/**
	 * The RecordVideoView indices restart at 0 because they point into a separate six-element
	 * array.
	 */
	public static int fw_camera_RecordVideoView_fw_camera_vcv_progress_bg_color = 0;
	public static int fw_camera_RecordVideoView_fw_camera_vcv_progress_color = 1;
	public static int fw_camera_RecordVideoView_fw_camera_vcv_progress_inner_circle_radius_percentage = 2;
	public static int fw_camera_RecordVideoView_fw_camera_vcv_progress_outer_circle_radius_percentage = 3;
	public static int fw_camera_RecordVideoView_fw_camera_vcv_record_status_circle_radius_percentage = 4;
	public static int fw_camera_RecordVideoView_fw_camera_vcv_record_status_color = 5;
	/**
	 * The element order must match the index constants above. Swapping two entries would make each
	 * index read the other attribute's value.
	 */
	public static int[] fw_camera_CapturePictureView = new int[] { R$attr.fw_camera_pcv_inner_circle_color, R$attr.fw_camera_pcv_inner_circle_radius_percentage, R$attr.fw_camera_pcv_outer_circle_color, R$attr.fw_camera_pcv_outer_circle_radius_percentage };
	public static int[] fw_camera_RecordVideoView = new int[] { R$attr.fw_camera_vcv_progress_bg_color, R$attr.fw_camera_vcv_progress_color, R$attr.fw_camera_vcv_progress_inner_circle_radius_percentage, R$attr.fw_camera_vcv_progress_outer_circle_radius_percentage, R$attr.fw_camera_vcv_record_status_circle_radius_percentage, R$attr.fw_camera_vcv_record_status_color };

	private R$styleable() {}
}
