package br.com.dina.ui.a;

import android.view.View;

/*
 * Missing part of the vendored table widget, written from its caller (SelectNormalActivity).
 */

/**
 * The name SelectNormalActivity uses for a view row. It is item.c (so a ViewItem) under another
 * package, and adds nothing.
 */
public class c extends br.com.dina.ui.item.c {

    public c(View view) {
        super(view);
    }
}
