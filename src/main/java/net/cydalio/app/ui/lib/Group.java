/*
 * Sections of the app, each named by a lowercase string; fromName maps a name to its section and
 * returns null for null or unknown names.
 */
package net.cydalio.app.ui.lib;

public enum Group {
    PLANS,
    SPECS,
    BIMS,
    TASKS,
    PHOTOS,
    FORMS,
    FILES,
    RFIS,
    PEOPLE,
    SETTINGS,
    SUBMITTALS;

    public static Group fromName(String name) {
        if (name == null) {
            return null;
        }

        // Case is ignored, so "Models" gives BIMS and "Specifications" gives SPECS. The accepted
        // names are not all the constant names, so "bims" or "specs" give null.
        switch (name.toLowerCase()) {
            case "plans":
                return PLANS;
            case "submittals":
                return SUBMITTALS;
            case "rfis":
                return RFIS;
            case "tasks":
                return TASKS;
            case "files":
                return FILES;
            case "people":
                return PEOPLE;
            case "settings":
                return SETTINGS;
            case "photos":
                return PHOTOS;
            case "models":
                return BIMS;
            case "forms":
                return FORMS;
            case "specifications":
                return SPECS;
        }
        return null;
    }
}
