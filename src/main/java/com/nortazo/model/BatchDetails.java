package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One subject taught in a batch, and by whom.
 */
public class BatchDetails {
    @SerializedName("batch_id")
    private String batchId;
    private String subject;
    private String teacher;

    public String getBatchId() {
        return batchId;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacher() {
        return teacher;
    }
}
