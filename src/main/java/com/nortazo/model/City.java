package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One state of a country, from the states list in the app's assets.
 */
public class City {
    @SerializedName("country_name")
    private String countryName;
    @SerializedName("state_name")
    private String stateName;

    public String getCountryName() {
        return countryName;
    }

    public String getStateName() {
        return stateName;
    }
}
