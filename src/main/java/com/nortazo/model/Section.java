package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A section of a test. sectionTime is in minutes, "0" or empty when the test is timed as a whole.
 */
public class Section {
    @SerializedName("section_id")
    private String sectionId;
    @SerializedName("section_name")
    private String sectionName;
    @SerializedName("section_time")
    private String sectionTime;
    @SerializedName("section_total_mark")
    private String sectionTotalMark;

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSectionTime() {
        return sectionTime;
    }

    public String getSectionTotalMark() {
        return sectionTotalMark;
    }
}
