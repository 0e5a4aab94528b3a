package net.cydalio.widgets.lib;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Icon font of the custom views (sheet tools, task shapes), referenced by the "fcv" prefix. The
 * code points follow the order of the constants, from 0xe900, in fonts/fcv_font.ttf.
 */
public class Icons implements ITypeface {
    private static final String TTF_FILE = "fcv_font.ttf";
    private static Typeface typeface = null;
    private static HashMap<String, Character> chars;

    @Override
    public IIcon getIcon(String key) {
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        if (chars == null) {
            HashMap<String, Character> map = new HashMap<>();
            for (Icon v : Icon.values()) {
                map.put(v.name(), v.character);
            }
            chars = map;
        }
        return chars;
    }

    @Override
    public String getMappingPrefix() {
        return "fcv";
    }

    @Override
    public String getFontName() {
        return "Custom view icons";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public int getIconCount() {
        return getCharacters().size();
    }

    @Override
    public Collection<String> getIcons() {
        Collection<String> icons = new LinkedList<>();
        for (Icon value : Icon.values()) {
            icons.add(value.name());
        }
        return icons;
    }

    @Override
    public String getAuthor() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return "Icons of the custom views";
    }

    @Override
    public String getLicense() {
        return "";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + TTF_FILE);
        }
        return typeface;
    }

    public enum Icon implements IIcon {
        fcv_sheet_tool_form((char) 0xe900),
        fcv_sheet_tool_freehand_highlight_thick((char) 0xe901),
        fcv_sheet_tool_freehand_highlight_thin((char) 0xe902),
        fcv_sheet_tool_freehand_stroke((char) 0xe903),
        fcv_sheet_tool_group_line((char) 0xe904),
        fcv_sheet_tool_group_link((char) 0xe905),
        fcv_sheet_tool_group_measurement((char) 0xe906),
        fcv_sheet_tool_group_shape((char) 0xe907),
        fcv_sheet_tool_group_text((char) 0xe908),
        fcv_sheet_tool_line_arrow((char) 0xe909),
        fcv_sheet_tool_line_multi_segment((char) 0xe90a),
        fcv_sheet_tool_line_segment((char) 0xe90b),
        fcv_sheet_tool_link_file((char) 0xe90c),
        fcv_sheet_tool_link_photos((char) 0xe90d),
        fcv_sheet_tool_link_plan((char) 0xe90e),
        fcv_sheet_tool_markup_symbol((char) 0xe90f),
        fcv_sheet_tool_measurement_area((char) 0xe910),
        fcv_sheet_tool_measurement_calibrate((char) 0xe911),
        fcv_sheet_tool_measurement_line((char) 0xe912),
        fcv_sheet_tool_measurement_multi_line((char) 0xe913),
        fcv_sheet_tool_move((char) 0xe914),
        fcv_sheet_tool_multi_segment_cancel((char) 0xe915),
        fcv_sheet_tool_multi_segment_done((char) 0xe916),
        fcv_sheet_tool_multi_segment_undo((char) 0xe917),
        fcv_sheet_tool_opacity((char) 0xe918),
        fcv_sheet_tool_pin((char) 0xe919),
        fcv_sheet_tool_private_markup_mask((char) 0xe91a),
        fcv_sheet_tool_rotate((char) 0xe91b),
        fcv_sheet_tool_shape_cloud((char) 0xe91c),
        fcv_sheet_tool_shape_ellipse((char) 0xe91d),
        fcv_sheet_tool_shape_polygon((char) 0xe91e),
        fcv_sheet_tool_shape_rectangle((char) 0xe91f),
        fcv_sheet_tool_shape_triangle((char) 0xe920),
        fcv_sheet_tool_trash((char) 0xe921),
        fcv_task_diamond((char) 0xe922),
        fcv_task_pin((char) 0xe923),
        fcv_task_square((char) 0xe924);

        private static ITypeface typeface;
        final char character;

        Icon(char character) {
            this.character = character;
        }

        @Override
        public String getFormattedName() {
            return "{" + name() + "}";
        }

        @Override
        public char getCharacter() {
            return character;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public ITypeface getTypeface() {
            if (typeface == null) {
                typeface = new Icons();
            }
            return typeface;
        }
    }
}
