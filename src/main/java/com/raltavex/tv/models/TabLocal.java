package com.raltavex.tv.models;

/**
 * A category's place in the user's own tab order.
 */
public class TabLocal {
    /**
     * Position in the user's tab order; the tests store 0, 1, 2 for the first three tabs.
     */
    int id;
    String name;

    public TabLocal(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
