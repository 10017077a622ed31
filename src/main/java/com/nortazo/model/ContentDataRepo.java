/*
 * Gson reads readings from app_reading_list. flag is a String here, unlike the Integer flags of
 * the other responses.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of readings.
 */
public class ContentDataRepo {
    private String flag;
    @SerializedName("app_reading_list")
    private List<AppReading> appReadingList;

    public String getFlag() {
        return flag;
    }

    public List<AppReading> getAppReadingList() {
        return appReadingList;
    }
}
