/*
 * Wraps an Android View as a list entry; selectable starts true and nothing here changes it.
 */
package br.com.dina.ui.item;

import android.view.View;

public class ViewItem implements Selectable {

    private View view;
    private boolean selectable = true;

    public ViewItem(View view) {
        this.view = view;
    }

    public View getView() {
        return this.view;
    }

    @Override
    public boolean isSelectable() {
        return this.selectable;
    }

}
