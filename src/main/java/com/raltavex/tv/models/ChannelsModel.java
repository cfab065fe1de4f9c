/*
 * Holds one channel or event, with fields named after the API's JSON keys. The constructor sets
 * all ten fields, and getters expose the two ids, the name, the image URL, the country and the
 * stream links.
 */
package com.raltavex.tv.models;

import java.util.ArrayList;

/**
 * A channel or an event as the API sends it; field names follow the JSON keys.
 */
public class ChannelsModel {
    /**
     * The string _id is the identifier the favourites screen matches on; the int ID is separate.
     */
    String _id;
    String name;
    String category;
    String country;
    String image_url;
    boolean is_hidden;
    /**
     * May be null or empty; the play path treats both as having no link.
     */
    ArrayList<StreamLinksModel> streamingLinks;
    String createdAt;
    int ID;
    int position;

    public ChannelsModel(String _id, String name, String category, String country, String image_url,
                         boolean is_hidden, ArrayList<StreamLinksModel> streamingLinks, String createdAt,
                         int ID, int position) {
        this._id = _id;
        this.name = name;
        this.category = category;
        this.country = country;
        this.image_url = image_url;
        this.is_hidden = is_hidden;
        // The caller's list is kept as is, not copied.
        this.streamingLinks = streamingLinks;
        this.createdAt = createdAt;
        this.ID = ID;
        this.position = position;
    }

    public String get_id() {
        return _id;
    }

    public int getID() {
        return ID;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getCountry() {
        return country;
    }

    public ArrayList<StreamLinksModel> getStreamingLinks() {
        return streamingLinks;
    }

    @Override
    public String toString() {
        // is_hidden, createdAt and position are left out of this text.
        return "ChannelsModel{" +
                "_id='" + _id + '\'' +
                ", ID=" + ID +
                ", name='" + name + '\'' +
                ", category='" + category + '\'' +
                ", country='" + country + '\'' +
                ", image_url='" + image_url + '\'' +
                ", streamingLinks=" + streamingLinks +
                '}';
    }
}
