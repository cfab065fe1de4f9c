package com.raltavex.tv.models;

/**
 * A player the stream can be opened with; compatible when it can play on this device.
 */
public class PlayerModel {
    /**
     * id is a layout resource id. It is compared with R.id values and with the remembered player.
     */
    private final int id;
    private final String name;
    private final int iconResource;
    /**
     * Always true for the built-in player; for outside players, true only when the app is
     * installed.
     */
    private final boolean compatible;
    /**
     * The only mutable field; id, name, icon and compatibility are fixed at creation.
     */
    private boolean selected;

    public PlayerModel(int id, String name, int iconResource, boolean compatible) {
        this.id = id;
        this.name = name;
        this.iconResource = iconResource;
        this.compatible = compatible;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIconResource() {
        return iconResource;
    }

    public boolean isCompatible() {
        return compatible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
