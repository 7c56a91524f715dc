/*
 * Lets a list entry say whether its row should get a click listener.
 */
package br.com.dina.ui.item;

/**
 * A list entry that may or may not take clicks. UITableView asks this once per row, at commit.
 */
public interface Selectable {

    boolean isSelectable();
}
