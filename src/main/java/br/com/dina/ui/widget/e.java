package br.com.dina.ui.widget;

/*
 * Missing part of the vendored table widget, written from its callers (the Listener
 * classes in setting, and capturesetting/SelectItemListener).
 */

/**
 * The name those listeners use for UITableView.ClickListener. It declares nothing of its own, so
 * any e can be passed to UITableView.setClickListener.
 */
public interface e extends UITableView.ClickListener {
}
