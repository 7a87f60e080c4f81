/*
 * The Theme reference is final, but its fields are public and mutable. ApplicationContext fills
 * them, and the tests overwrite them before they open a screen.
 */
package com.wellaren.context;

/**
 * Holds the app's theme.
 */
public class ThemeManager {
    public final Theme theme = new Theme();

    public static class Theme {
        /** "DARK" picks the dark layouts, anything else the light ones. */
        public String PrimaryBgColor;
        /** The action bar's colour, as Color.parseColor reads it. */
        public String ActionBarBgColor;
    }
}
