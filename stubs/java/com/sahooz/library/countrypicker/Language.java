// Stand-in for the com.sahooz country picker library: Language, which name of each country
// Country.load reads. Written by us from the app's callers.
package com.sahooz.library.countrypicker;

public enum Language {
    ENGLISH("en"),
    SIMPLIFIED_CHINESE("zh");

    /** The key of this language's name in assets/countries.json. */
    final String key;

    Language(String key) {
        this.key = key;
    }
}
