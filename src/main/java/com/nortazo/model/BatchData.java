/*
 * Gson reads the batch response: flag, the batches, and subject details that carry their batch's
 * batchId.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BatchData {
    /**
     * An Integer, so a missing flag stays null rather than 0.
     */
    private Integer flag;
    @SerializedName("batch_list")
    private List<Batch> batchList;
    @SerializedName("batch_detail_list")
    private List<BatchDetails> batchDetailList;

    public Integer getFlag() {
        return flag;
    }

    public List<Batch> getBatchList() {
        return batchList;
    }

    public List<BatchDetails> getBatchDetailList() {
        return batchDetailList;
    }
}
