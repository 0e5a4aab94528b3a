/*
 * Holds two style identifiers as static int fields.
 */
package net.cydalio.camera;

public final class R$style {
	public static int FwCameraPreviewOverlayControl = 0x7f140168;
	public static int fw_camera_CaptureType = 0x7f1404bb;

	private R$style() {}
}
