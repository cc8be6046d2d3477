// Stand-in for the com.sahooz country picker library: Country, one dialling code with its name
// and flag. Written by us from the app's callers; Country.load reads the small list in
// assets/countries.json (code, English and Simplified Chinese names, flag drawable name) with
// org.json into the static list the picker shows. Flags are placeholder drawables flag_xx.
package com.sahooz.library.countrypicker;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Country {
    private static final String ASSET = "countries.json";
    private static final List<Country> loaded = new ArrayList<>();
    private static Language loadedLanguage = Language.ENGLISH;

    /** The dialling code, e.g. 86. */
    public int code;
    /** The name in the language the list was loaded in. */
    public String name;
    /** The flag's drawable resource id, 0 when the app has no such drawable. */
    public int flag;

    Country(int code, String name, int flag) {
        this.code = code;
        this.name = name;
        this.flag = flag;
    }

    /** Reads every country from the assets, named in the given language, replacing the list. */
    public static void load(Context context, Language language) throws IOException, JSONException {
        String json;
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            json = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        JSONArray array = new JSONArray(json);
        List<Country> countries = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            int flag = context.getResources().getIdentifier(
                    o.getString("flag"), "drawable", context.getPackageName());
            countries.add(new Country(o.getInt("code"), o.getString(language.key), flag));
        }
        synchronized (loaded) {
            loaded.clear();
            loaded.addAll(countries);
            loadedLanguage = language;
        }
    }

    /** A copy of the list the last load read (empty before any load). */
    static List<Country> all() {
        synchronized (loaded) {
            return Collections.unmodifiableList(new ArrayList<>(loaded));
        }
    }

    static Language language() {
        synchronized (loaded) {
            return loadedLanguage;
        }
    }

    @Override
    public String toString() {
        return "Country{+" + code + " " + name + "}";
    }
}
