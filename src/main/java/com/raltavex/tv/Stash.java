package com.raltavex.tv;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Static key-value store over SharedPreferences. Strings are kept as given, numbers and booleans
 * as such, any other object as its JSON text; init must run before any other call.
 */
public class Stash {
    private static SharedPreferences preferences;
    private static final Gson gson = new Gson();

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("stash", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Number) {
            editor.putLong(key, ((Number) value).longValue());
        } else if (value instanceof JSONObject || value instanceof JSONArray) {
            editor.putString(key, value.toString());
        } else {
            editor.putString(key, gson.toJson(value));
        }
        editor.apply();
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Parses the JSON array stored under key into a list of the given class; a missing key gives
     * an empty list, never null.
     */
    public static <T> ArrayList<T> getArrayList(String key, Class<?> type) {
        String json = preferences.getString(key, null);
        if (json == null) return new ArrayList<>();
        ArrayList<T> list = gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
        return list != null ? list : new ArrayList<>();
    }

    public static void clear(String key) {
        preferences.edit().remove(key).apply();
    }
}
