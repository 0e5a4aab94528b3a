package net.cydalio.hps.lib;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

public class Icons implements ITypeface {
    private static final String TTF_FILE = "hps_font.ttf";
    private static Typeface typeface = null;
    private static HashMap<String, Character> mChars;

    @Override
    public IIcon getIcon(String key) {
        // Icon.valueOf throws IllegalArgumentException for a key that is not an enum constant
        // name.
        return Icon.valueOf(key);
    }

    /**
     * Builds the name-to-character map once from the Icon enum and caches it in a static field
     * shared by all instances; not synchronized.
     */
    public HashMap<String, Character> getCharacters() {
        if (mChars == null) {
            HashMap<String, Character> chars = new HashMap<String, Character>();

            Icon[] icons = Icon.values();
            for (Icon v : icons) {
                chars.put(v.name(), v.character);
            }

            // Published only after it is fully filled, so a caller never sees a partial map.
            mChars = chars;
        }
        return mChars;
    }

    public int getIconCount() {
        return getCharacters().size();
    }

    /**
     * Unlike getCharacters, this builds a new list on every call.
     */
    public Collection<String> getIcons() {
        Collection<String> icons = new LinkedList<String>();
        for (Icon value : Icon.values()) {
            icons.add(value.name());
        }
        return icons;
    }

    public String getAuthor() {
        return "Acme";
    }

    public String getUrl() {
        return "http://www.acme.example/";
    }

    public String getDescription() {
        return "hps font icons for Acme's Android application";
    }

    public String getLicense() {
        return "Proprietary";
    }

    public String getLicenseUrl() {
        return "http://www.acme.example/";
    }

    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public Typeface getTypeface(Context context) {
        // The typeface is loaded from assets once and reused for every later context.
        if (typeface == null) {
            // Expects the font under the assets fonts folder; a missing file makes createFromAsset
            // fail.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + TTF_FILE);
        }
        return typeface;
    }

    @Override
    public String getMappingPrefix() {
        return "hps";
    }

    public String getFontName() {
        return "Acme hps Icons";
    }

    /**
     * Each constant name starts with the hps mapping prefix returned above.
     */
    public enum Icon implements IIcon {
        hps_cube_3d((char) 0xe900),
        hps_cutting_edge((char) 0xe901),
        hps_home((char) 0xe902),
        hps_measurement_p_to_p((char) 0xe903);


        // region Fields
        private static ITypeface typeface;
        char character;
        // endregion

        // region Constructor
        Icon(char character) {
            this.character = character;
        }
        // endregion

        public String getFormattedName() { return "{" + this.name() + "}"; }

        public char getCharacter() {
            return character;
        }

        public String getName() {
            return name();
        }

        public ITypeface getTypeface() {
            // Lazily creates one shared Icons instance for all constants; not synchronized.
            if (typeface == null) {
                typeface = new Icons();
            }
            return typeface;
        }
    }
}
