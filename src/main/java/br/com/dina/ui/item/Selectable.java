package br.com.dina.ui.item;

/*
 * Missing part of the vendored table widget, written from its callers (ItemInfo, ViewItem and
 * UITableView).
 */

/**
 * A list entry that may or may not take clicks. UITableView asks this once per row, at commit.
 */
public interface Selectable {

    boolean isSelectable();
}
