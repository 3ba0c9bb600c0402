package com.norvivan.android.talk_friend.util.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.norvivan.android.talk_friend.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps the values the server stores to the texts shown, and back. The server stores the Korean
 * texts (gender, nation, city, the words of the last-connect text), so a stored key is the same
 * resource read under the Korean locale, and its label is the resource of the current locale.
 */
public class LanguageKeyValue {

    private static LanguageKeyValue instance;

    private static final int[] ARRAYS = {
            R.array.gender, R.array.gender_s, R.array.city,
            R.array.city1, R.array.city2, R.array.city3, R.array.city4, R.array.city5,
            R.array.city6, R.array.city7, R.array.city8, R.array.city9
    };

    private static final int[] STRINGS = {
            R.string.connect_1, R.string.connect_2, R.string.connect_3, R.string.connect_4,
            R.string.connect_5, R.string.no_select
    };

    private final Locale locale;
    private final Map<String, String> valueKey = new HashMap<>();   // stored key -> label
    private final Map<String, String> keyValue = new HashMap<>();   // label -> stored key

    /**
     * The maps are built once and built again when the locale has changed since.
     */
    public static synchronized LanguageKeyValue getInstance(Context context) {
        Locale current = context.getResources().getConfiguration().locale;
        if (instance == null || !instance.locale.equals(current)) {
            instance = new LanguageKeyValue(context, current);
        }
        return instance;
    }

    private LanguageKeyValue(Context context, Locale locale) {
        this.locale = locale;

        Resources labels = context.getResources();
        Configuration korean = new Configuration(labels.getConfiguration());
        korean.setLocale(Locale.KOREAN);
        Resources keys = context.createConfigurationContext(korean).getResources();

        for (int id : ARRAYS) {
            String[] k = keys.getStringArray(id);
            String[] l = labels.getStringArray(id);
            for (int i = 0; i < k.length && i < l.length; i++) {
                put(k[i], l[i]);
            }
        }
        for (int id : STRINGS) {
            put(keys.getString(id), labels.getString(id));
        }

        String noSelect = labels.getString(R.string.no_select);
        // SetActivity swaps empty values for the no_select label before looking them up.
        valueKey.put(noSelect, noSelect);
        // An empty stored value means nothing is chosen.
        valueKey.put("", noSelect);
        // SetActivity sends "" for "no selection"; the server stores it as is.
        keyValue.put("", "");
    }

    private void put(String key, String label) {
        valueKey.put(key, label);
        keyValue.put(label, key);
    }

    /**
     * Stored key -> text shown. A key that is in none of the resources gives null.
     */
    public Map<String, String> getValueKey() {
        return valueKey;
    }

    /**
     * Text shown -> stored key. A text that is in none of the resources gives null.
     */
    public Map<String, String> getKeyValue() {
        return keyValue;
    }
}
