/*
 * Keeps the app's two boolean settings, the tutorial flag and the ad-removed flag, in one private
 * SharedPreferences file. Public accessors pass fixed keys to private helpers, which read with a
 * default or write through an editor, and readers return false until a value has been stored.
 */
package com.project.jjan.parttimecalc.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private static final String FILE_NAME = "parttimecalc";
    private static final String KEY_TUTORIAL = "tutorial";
    private static final String KEY_AD_REMOVE = "ad_remove"; //광고 제거

    /**
     * SharedPreferences 얻기
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences Editor 얻기
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * String 값 설정
     */
    private static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, so the value is on disk by the time
        // the setter returns.
        editor.commit();
    }

    /**
     * String 값 얻기
     */
    private static String getString(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    /**
     * String 값 얻기
     */
    private static String getString(Context context, String key) {
        // Returns null when the key was never stored.
        return getString(context, key, null);
    }

    /**
     * boolean 값 설정
     */
    private static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * boolean 값 얻기
     */
    private static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    /**
     * boolean 값 얻기
     */
    private static boolean getBoolean(Context context, String key) {
        // Missing keys read as false.
        return getBoolean(context, key, false);
    }

    public static boolean isTutorial(Context context) {
        // Stays false until setTutorial stores true.
        return getBoolean(context, KEY_TUTORIAL);
    }

    public static void setTutorial(Context context, boolean value) {
        putBoolean(context, KEY_TUTORIAL, value);
    }

    public static boolean isAdRemove(Context context) {  //true: 광고 제거 o, false: 광고 제거 x
        return getBoolean(context, KEY_AD_REMOVE);  //디폴트 false 리턴 -> 기본은 광고 떠야됨
    }
    public static void setAdRemove(Context context, boolean value) {
        putBoolean(context, KEY_AD_REMOVE, value);
    }

}
