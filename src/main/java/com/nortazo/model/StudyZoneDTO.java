package com.nortazo.model;

/**
 * A row of the Study Zone list: its category title and a line under it.
 */
public class StudyZoneDTO {
    private final String title;
    private final String description;

    public StudyZoneDTO(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
