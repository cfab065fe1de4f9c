/*
 * Tab entry of a grid, holding an id, display name, image URL, an object string, a hidden flag and
 * the channels shown under it. It is a mutable data holder. Constructors set different subsets of
 * fields and leave the rest at Java defaults (0, false, null), and channels is assigned only
 * through setChannels.
 */
package com.raltavex.tv.models;

import java.util.ArrayList;

public class TabsModel implements GridModel {
    int id;
    String name;
    String image_url;
    boolean isHidden;

    ArrayList<ChannelsModel> channels;

    String object;


    public TabsModel() {
    }

    public TabsModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public TabsModel(String name, String image_url, String object, boolean isHidden) {
        this.name = name;
        this.image_url = image_url;
        this.object = object;
        this.isHidden = isHidden;
    }


    public TabsModel(int id, String name, String image_url, String object) {
        this.id = id;
        this.name = name;
        this.image_url = image_url;
        this.object = object;
    }

    public TabsModel(int id, String name, String image_url, String object, boolean isHidden) {
        this.id = id;
        this.name = name;
        this.image_url = image_url;
        this.object = object;
        this.isHidden = isHidden;
    }

    public TabsModel(String name, String object) {
        this.name = name;
        this.object = object;
    }

    public TabsModel(String name, String object, boolean isHidden) {
        this.name = name;
        this.object = object;
        this.isHidden = isHidden;
    }


    public void setChannels(ArrayList<ChannelsModel> channels) {
        this.channels = channels;
    }

    @Override
    public ArrayList<ChannelsModel> getChannels() {
        return channels;
    }

    /**
     * A null, empty or blank query returns the channels list itself, not a copy, so changing the
     * result changes the tab. Otherwise each name gets a case-insensitive substring test that
     * keeps the original order; for example, "news" keeps "BBC News".
     */
    @Override
    public ArrayList<ChannelsModel> filterChannelsByName(String query) {

        if (query == null || query.isEmpty() || query.isBlank()) {
            return channels;
        }

        ArrayList<ChannelsModel> list = new ArrayList<>();
        for (ChannelsModel channel :
                channels) {
            if (channel.getName().toLowerCase().contains(query.toLowerCase())) {
                list.add(channel);
            }
        }
        return list;
    }





    @Override
    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String title) {
        this.name = title;
    }

    @Override
    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }


    /**
     * Copies only id, name, image URL and object. isHidden stays false and channels stays null, so
     * call setChannels to carry the channels over.
     */
    public static TabsModel fromGridModel(GridModel gridModel) {
        return new TabsModel(
                gridModel.getId(),
                gridModel.getName(),
                gridModel.getImage_url(),
                gridModel.getObject()
        );
    }


    /**
     * isHidden and channels are left out of the text.
     */
    @Override
    public String toString() {
        return "TabsModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", image_url='" + image_url + '\'' +
                ", object=" + object +
                '}';
    }
}
