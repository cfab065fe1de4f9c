package com.raltavex.tv.models;

/**
 * A country as the API's country list sends it.
 */
public class CountryModel {
    /**
     * There are no accessors in this class; these names must stay the JSON keys.
     */
    int id;
    String name;
}
