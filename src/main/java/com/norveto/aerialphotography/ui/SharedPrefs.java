/*
 * Static int and boolean accessors over a single SharedPreferences file named "aee_pref". The file
 * is opened in mode 0 (private) from the application context on each call, so AeeApplication's
 * context must exist first.
 */
package com.norveto.aerialphotography.ui;

import android.content.SharedPreferences;

import com.norveto.aerialphotography.AeeApplication;

public class SharedPrefs {

    public static int getInt(String key){
        SharedPreferences settings = AeeApplication.getContext().getSharedPreferences("aee_pref", 0);
        // A missing key reads as 0.
        int val = settings.getInt(key, 0);

        return val;
    }
    public static void putInt(String key, int val){
        SharedPreferences settings = AeeApplication.getContext().getSharedPreferences("aee_pref", 0);
        // commit writes synchronously on the calling thread; its success result is ignored.
        settings.edit().putInt(key, val).commit();


    }
    public static boolean getBoolean(String key, boolean val){
        SharedPreferences settings = AeeApplication.getContext().getSharedPreferences("aee_pref", 0);
        // The caller's val is the default returned when the key is absent.
        return settings.getBoolean(key, val);
    }

    public static void putBoolean(String key, boolean val){
        SharedPreferences settings = AeeApplication.getContext().getSharedPreferences("aee_pref", 0);
        settings.edit().putBoolean(key, val).commit();
    }



}
