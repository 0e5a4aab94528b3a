/*
 * Holds named int identifiers as static fields in one namespace, and the private constructor means
 * the class is used only through those fields.
 */
package net.cydalio.bim;

public final class R$id {
	/**
	 * The fields are static but not final, so they are not compile-time constants: callers read
	 * the current value at run time instead of having it copied in.
	 */
	public static int action_bim_eye = 0x7f0b0090;
	public static int bimToolbar = 0x7f0b0146;
	public static int bim_tool_home = 0x7f0b0147;
	public static int bim_tools_collapse_expand = 0x7f0b0148;
	public static int bim_tools_container = 0x7f0b0149;
	public static int bim_tools_space = 0x7f0b014a;
	public static int composeView = 0x7f0b020a;
	public static int loadingBackground = 0x7f0b04ad;
	public static int snackbarContainerObjectVisibility = 0x7f0b076d;
	public static int snackbarContainerOptimizedModel = 0x7f0b076e;
	public static int surfaceView = 0x7f0b07f1;
	public static int textFPS = 0x7f0b0838;

	private R$id() {}
}
