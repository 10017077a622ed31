package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A test's sections, as the backend sends them and as they are kept in the "test_section" preference.
 */
public class SectionRepo {
    private Integer flag;
    @SerializedName("section_data")
    private List<Section> sectionData;

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public List<Section> getSectionData() {
        return sectionData;
    }

    public void setSectionData(List<Section> sectionData) {
        this.sectionData = sectionData;
    }
}
