/*
 * Shows a vertical list of rows built from added entries. Entries collect in items through clear
 * and the addItem overloads; nothing appears until commit turns each one into a view. That view is
 * either the one a ViewItem supplies or a row that buildRow makes from an ItemInfo, with a
 * one-pixel divider between neighbours. Selectable rows get a click handler that reports the row's
 * index to whichever ClickListener is set when the click happens.
 */
package br.com.dina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import br.com.dina.ui.item.ItemInfo;
import br.com.dina.ui.item.Selectable;
import br.com.dina.ui.item.ViewItem;

/**
 * A vertical list of rows. Callers empty it with clear(), add rows with the addItem overloads, then
 * build the views with commit(). A row's index is its place in add order, counting every row.
 * Rows are built in code; it uses no resources.
 */
public class UITableView extends LinearLayout {

    /**
     * Told the index of a clicked row.
     */
    public interface ClickListener {
        void onClick(int index);
    }

    private static final int DIVIDER_COLOR = 0xFFCCCCCC;

    /**
     * Entries in add order; a list index here is the index a click reports. It must hold only
     * ViewItem or ItemInfo entries, since commit casts every non-ViewItem to ItemInfo.
     */
    private final List<Selectable> items = new ArrayList<Selectable>();
    /**
     * Read when a click happens, so while it is null clicks are dropped.
     */
    private ClickListener clickListener;

    public UITableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
    }

    /**
     * Removes every row, added or already built.
     */
    public void clear() {
        this.items.clear();
        this.removeAllViews();
    }

    public void addItem(String title) {
        this.items.add(new ItemInfo(title));
    }

    /**
     * The value is shown at the end of the row; a null subtitle or value shows nothing.
     */
    public void addItem(String title, String subtitle, String value) {
        this.items.add(new ItemInfo(title, subtitle, value));
    }

    /**
     * A row made with visible false is built but left GONE, as ItemInfo defines it. It keeps its
     * index.
     */
    public void addItem(String title, boolean visible) {
        this.items.add(new ItemInfo(title, visible));
    }

    public void addItem(ViewItem item) {
        this.items.add(item);
    }

    /**
     * Builds one view per row, in add order, with a divider between rows. Rows added after this
     * show up only at the next commit.
     */
    public void commit() {
        // Dropping the old views first lets commit run many times without doubling rows; each run
        // rebuilds everything from items.
        this.removeAllViews();
        for (int i = 0; i < this.items.size(); i++) {
            Selectable item = this.items.get(i);
            View row;
            if (item instanceof ViewItem) {
                row = ((ViewItem) item).getView();
            } else {
                row = this.buildRow((ItemInfo) item);
            }
            // Dividers go before every row but the first, so n rows get n - 1 dividers: three rows
            // give two.
            if (i > 0) {
                View divider = new View(this.getContext());
                divider.setBackgroundColor(DIVIDER_COLOR);
                // Height 1 is a raw pixel, not scaled by density like the padding in buildRow.
                this.addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // A view can have only one parent. A row view still attached, for example from an
            // earlier commit of a ViewItem that returns the same view, is detached first so
            // addView does not throw.
            if (row.getParent() != null) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            this.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Rows that are not selectable get no listener from this code, so their taps are never
            // reported.
            if (item.isSelectable()) {
                // Copied to a final local so each listener captures its own row's index: with rows
                // 0, 1 and 2, the third row's listener always reports 2.
                final int index = i;
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(index);
                        }
                    }
                });
            }
        }
    }

    /**
     * May be set before or after commit(); a click reads whichever listener is set at that moment.
     */
    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    private View buildRow(ItemInfo info) {
        Context context = this.getContext();
        // 10 dp in pixels, truncated by the int cast: density 1.5 gives 15, density 2.625 gives
        // 26.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(info.getTitle());
        texts.addView(title);
        if (info.getSubtitle() != null) {
            TextView subtitle = new TextView(context);
            subtitle.setText(info.getSubtitle());
            texts.addView(subtitle);
        }

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setPadding(pad, pad, pad, pad);
        // Width 0 with weight 1 makes the text column take all the width the value does not use,
        // which pushes the value to the end of the row.
        row.addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (info.getDescription() != null) {
            TextView value = new TextView(context);
            value.setText(info.getDescription());
            row.addView(value);
        }
        if (!info.isVisible()) {
            row.setVisibility(GONE);
        }
        return row;
    }
}
