/*
 * Records the outcome of an update check in two preferences through SharedPrefs, which the update
 * prompt and the settings screen can read back.
 */
package com.norveto.aerialphotography.ui;

import android.content.Context;

/**
 * Remembers the result of the last app-update check in the "aee_pref" file (see SharedPrefs):
 * "update_prompt" is 1 after a newer version was offered and 0 when none was found, and
 * "setting_item_enable" is true while the installed version is the latest one known.
 */
public class UpdatePrefs {

    public static void setPromptFlag(Context context, int flag) {
        SharedPrefs.putInt("update_prompt", flag);
        // Derived from the same flag: 0 stores true, while 1 or any other value stores false. The
        // two keys therefore always agree after a call.
        SharedPrefs.putBoolean("setting_item_enable", flag == 0);
    }

    /**
     * No newer version was found.
     */
    public static void setPromptFlag(Context context) {
        setPromptFlag(context, 0);
    }
}
