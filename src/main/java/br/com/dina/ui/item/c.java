package br.com.dina.ui.item;

import android.view.View;

/*
 * Missing part of the vendored table widget, written from its callers (SettingActivity,
 * CameraSettingActivity, AltitudeRestrictionsActivity, SetDisConnectActivity).
 */

/**
 * The name the callers use for ViewItem. It adds nothing but a() as another name for getView().
 */
public class c extends ViewItem {

    public c(View view) {
        super(view);
    }

    public View a() {
        return this.getView();
    }
}
