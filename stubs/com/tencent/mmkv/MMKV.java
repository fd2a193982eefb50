/*
 * encode writes through commit and returns its result. Every call reads the context that
 * initialize stored, so initialize must come first.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Tencent's MMKV, whose native libraries don't load on this JVM: only the members
 * the app calls, under MMKV's own names, keeping the values in SharedPreferences of the context
 * given to initialize.
 */
public final class MMKV {
    private static Context context;

    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    public static String initialize(Context appContext) {
        context = appContext.getApplicationContext();
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        return new MMKV("mmkv.default");
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public boolean encode(String key, String value) {
        return preferences().edit().putString(key, value).commit();
    }
}
