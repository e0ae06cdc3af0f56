package com.pridarix.jindouyun.domain;


/**
 * Holds one home-screen action: an id, a drawable resource id that ActionAdapter draws above the
 * label, and the label text.
 */
public class ActionsType {

    private int id;
    /**
     * Drawable resource id; 0 shows no icon.
     */
    private int icon;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
