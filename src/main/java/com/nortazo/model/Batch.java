/*
 * Gson reads a batch from JSON, mapping batch_id and batch_name; timing is read under its own
 * name.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A batch the user is enrolled in.
 */
public class Batch {
    @SerializedName("batch_id")
    private String batchId;
    @SerializedName("batch_name")
    private String batchName;
    private String timing;

    public String getBatchId() {
        return batchId;
    }

    public String getBatchName() {
        return batchName;
    }

    public String getTiming() {
        return timing;
    }
}
