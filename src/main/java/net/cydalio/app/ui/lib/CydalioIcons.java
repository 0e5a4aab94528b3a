/*
 * Icon font definition for the Iconics library. The Icon enum pairs each icon name with a glyph
 * code point, and this class exposes that table together with the font file loaded from assets. An
 * icon string goes through getIcon to an enum constant. That constant's getTypeface returns a
 * shared CydalioIcons, whose getTypeface(Context) supplies the Android Typeface used to draw the
 * glyph. The Typeface is cached in a static field, and the metadata methods return fixed strings.
 */
package net.cydalio.app.ui.lib;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import net.cydalio.logger.Lumber;

public class CydalioIcons implements ITypeface {

    /**
     * Static, so it is shared by every instance. Once a load succeeds the font is never read
     * again; a failed load leaves it null, and the next call tries again.
     */
    private static Typeface cachedTypeface;

    @Override
    public IIcon getIcon(String iconString) {
        // valueOf needs the exact constant name, including the fwi_ start and case. An unknown
        // name throws IllegalArgumentException, and null throws NullPointerException.
        return Icon.valueOf(iconString);
    }

    @Override
    public String getMappingPrefix() {
        // Matches the fwi start of every constant name in the enum.
        return "fwi";
    }

    // The rest of the Iconics 3 ITypeface: the font's description, built from the Icon enum.
    @Override
    public java.util.HashMap<String, Character> getCharacters() {
        java.util.HashMap<String, Character> chars = new java.util.HashMap<>();
        for (Icon icon : Icon.values()) chars.put(icon.name(), icon.getCharacter());
        return chars;
    }

    /**
     * Builds the whole character map only to return its key set, that is, every constant name.
     */
    @Override
    public java.util.Collection<String> getIcons() { return getCharacters().keySet(); }

    /**
     * Equals the size of getCharacters, since each constant adds one key and enum names are
     * unique.
     */
    @Override
    public int getIconCount() { return Icon.values().length; }

    @Override
    public String getFontName() { return "Cydalio Icons"; }

    @Override
    public String getVersion() { return "1.0.0"; }

    @Override
    public String getAuthor() { return ""; }

    @Override
    public String getUrl() { return ""; }

    @Override
    public String getDescription() { return ""; }

    @Override
    public String getLicense() { return ""; }

    @Override
    public String getLicenseUrl() { return ""; }

    /**
     * Each constant maps to a glyph code point in cydalio-icons-font.ttf. The constant names
     * must match the text used in icon strings, and the code points must match the font file.
     */
    public enum Icon implements IIcon {
        fwi_360('\ue902'),
        fwi_3D('\ue900'),
        fwi_9_dots('\ue901'),
        fwi_bell('\ue903'),
        fwi_camera('\ue904'),
        fwi_check_circle_outline('\ue905'),
        fwi_check_mark('\ue906'),
        fwi_chevron_left_tall('\ue907'),
        fwi_close('\ue908'),
        fwi_collapse('\ue909'),
        fwi_compare('\ue90a'),
        fwi_crown('\ue90b'),
        fwi_cta_number_attribute('\ue90c'),
        fwi_cta_single_list_attribute('\ue90d'),
        fwi_cta_text_attribute('\ue90e'),
        fwi_duplicate('\ue90f'),
        fwi_envelope('\ue910'),
        fwi_expand('\ue911'),
        fwi_eye('\ue912'),
        fwi_file('\ue91e'),
        fwi_file_download_off('\ue91d'),
        fwi_file_type_code('\ue913'),
        fwi_file_type_default('\ue914'),
        fwi_file_type_document('\ue915'),
        fwi_file_type_image('\ue916'),
        fwi_file_type_music('\ue917'),
        fwi_file_type_pdf('\ue918'),
        fwi_file_type_slide('\ue919'),
        fwi_file_type_spreadsheet('\ue91a'),
        fwi_file_type_video('\ue91b'),
        fwi_file_type_zip('\ue91c'),
        fwi_filter_active('\ue91f'),
        fwi_filter_inactive('\ue920'),
        fwi_folder('\ue924'),
        fwi_folder_closed('\ue921'),
        fwi_folder_locked('\ue922'),
        fwi_folder_open('\ue923'),
        fwi_form('\ue925'),
        fwi_home('\ue926'),
        fwi_image('\ue928'),
        fwi_image_error('\ue927'),
        fwi_link('\ue929'),
        fwi_lock('\ue92a'),
        fwi_message('\ue92b'),
        fwi_more_horizontal('\ue92c'),
        fwi_people('\ue92d'),
        fwi_picture_as_pdf_outline('\ue92e'),
        fwi_plan('\ue92f'),
        fwi_plus('\ue931'),
        fwi_plus_thin('\ue930'),
        fwi_qr_code('\ue933'),
        fwi_qr_code_scanner('\ue932'),
        fwi_regular_task('\ue934'),
        fwi_report('\ue935'),
        fwi_rfi_hyperlink('\ue936'),
        fwi_rfis('\ue937'),
        fwi_search('\ue938'),
        fwi_setting('\ue939'),
        fwi_sheet_watermark('\ue93a'),
        fwi_signature_placeholder('\ue93b'),
        fwi_specs('\ue93c'),
        fwi_star('\ue93d'),
        fwi_status_filled('\ue93e'),
        fwi_status_outline('\ue93f'),
        fwi_submittals('\ue940'),
        fwi_task_assignee('\ue941'),
        fwi_task_category('\ue942'),
        fwi_task_cost('\ue943'),
        fwi_task_end_date('\ue944'),
        fwi_task_location('\ue945'),
        fwi_task_manpower('\ue946'),
        fwi_task_plan('\ue947'),
        fwi_task_start_date('\ue948'),
        fwi_task_status('\ue949'),
        fwi_task_tag('\ue94a'),
        fwi_task_title('\ue94b'),
        fwi_task_watchers('\ue94c'),
        fwi_tasks('\ue94d'),
        fwi_trash('\ue94f'),
        fwi_trash_outline('\ue94e'),
        fwi_view_as_list('\ue950'),
        fwi_weather_clear_day('\ue951'),
        fwi_weather_clear_night('\ue952'),
        fwi_weather_cloudy('\ue953'),
        fwi_weather_fog('\ue954'),
        fwi_weather_partly_cloudy_day('\ue955'),
        fwi_weather_partly_cloudy_night('\ue956'),
        fwi_weather_rain('\ue957'),
        fwi_weather_sleet('\ue958'),
        fwi_weather_snow('\ue959'),
        fwi_weather_wind('\ue95a');

        /**
         * The glyph code point given in the constant's declaration.
         */
        char character;

        Icon(char character) {
            this.character = character;
        }

        /**
         * One CydalioIcons is shared by all constants and is created on the first getTypeface
         * call.
         */
        private static ITypeface typeface;

        @SuppressWarnings("NullableProblems")
        @Override
        public char getCharacter() {
            return character;
        }


        public String getFormattedName() {
            // Wraps the name in braces, e.g. "{fwi_bell}".
            return "{" + name() + "}";
        }

        public String getName() {
            // Returns the constant name as it stands, e.g. "fwi_bell".
            return "" + name();
        }

        @Override
        public ITypeface getTypeface() {
            if (typeface == null) {
                typeface = new CydalioIcons();
            }
            return typeface;
        }
    }

    @Override
    public Typeface getTypeface(Context context) {
        // Loads the font on the first call; later calls ignore the context and return the cached
        // object.
        if (cachedTypeface == null) {
            try {
                cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/cydalio-icons-font.ttf");
            } catch (Exception e) {
                Lumber.Logger.d(e);
            }
        }
        return cachedTypeface;
    }
}
