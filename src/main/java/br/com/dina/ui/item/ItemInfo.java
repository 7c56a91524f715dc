/*
 * Holds what one list row shows: a title, an optional subtitle and description, and visibility and
 * selectability flags. The constructors set these values and the getters read them.
 */
package br.com.dina.ui.item;

public class ItemInfo implements Selectable {

    private String title, subtitle, description;
    /**
     * No setter exists for selectable, so isSelectable returns true for every instance of this
     * class.
     */
    private boolean selectable = true, visible = true;
    /**
     * Nothing in this class assigns position or count after they are declared, so getPosition and
     * getCount return -1 for every instance.
     */
    private int position = -1, count = -1;

    public ItemInfo(String title) {
        this.title = title;
    }

    public ItemInfo(String title, String subtitle, String description) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
    }

    /**
     * Sets visibility through setVisible; subtitle and description stay null with this
     * constructor.
     */
    public ItemInfo(String title, boolean visible) {
        this.title = title;
        this.setVisible(visible);
    }

    public int getPosition() {
        return this.position;
    }

    public void setVisible(boolean visible) {
        this.visible=visible;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public int getCount() {
        return this.count;
    }

    public String getDescription() {
        return this.description;
    }

    @Override
    public boolean isSelectable() {
        return selectable;
    }

    public boolean isVisible() {
        return visible;
    }
}
