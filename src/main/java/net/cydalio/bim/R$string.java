/*
 * Holds string identifiers as static int fields, one per named text, and callers pass these ints
 * to resource lookups to get the text.
 */
package net.cydalio.bim;

public final class R$string {
	public static int bim_class = 0x7f1300a2;
	public static int bim_object_tree = 0x7f1300a3;
	public static int bim_story = 0x7f1300a4;
	public static int bim_story_empty_state_learn_more = 0x7f1300a5;
	public static int bim_story_empty_state_text = 0x7f1300a6;
	public static int context_menu_hide = 0x7f1300fb;
	public static int context_menu_isolate = 0x7f1300fc;
	public static int context_menu_properties = 0x7f1300fd;
	public static int context_menu_show_all = 0x7f1300fe;
	public static int loading_model = 0x7f130b8f;
	public static int object_properties = 0x7f130c2c;
	public static int optimized_model_desc = 0x7f130c54;
	public static int show_object = 0x7f130cec;

	/**
	 * The private constructor keeps the class a holder of static fields that is never
	 * instantiated.
	 */
	private R$string() {}
}
