package com.telrania.vehiclephotoframes.TextSticker;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts shipped as .ttf files at the top of the assets folder. A font is named by its file
 * name without ".ttf".
 */
public class FontProvider {

    private static final String EXTENSION = ".ttf";

    private final Resources resources;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public FontProvider(Resources resources) {
        this.resources = resources;
    }

    /**
     * The font names in alphabetical order; empty if the assets cannot be listed.
     */
    public List<String> getFontNames() {
        List<String> names = new ArrayList<>();
        try {
            String[] files = resources.getAssets().list("");
            for (String file : files) {
                if (file.endsWith(EXTENSION)) {
                    names.add(file.substring(0, file.length() - EXTENSION.length()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Collections.sort(names);
        return names;
    }

    /**
     * The typeface of the named font, loaded from assets once and then kept.
     */
    public Typeface getTypeface(String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(resources.getAssets(), name + EXTENSION);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
