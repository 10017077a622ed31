/*
 * Holds one exam as Gson reads it. HomeFragment passes examTitle1, both ids and the subcategory to
 * FltListActivity.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * An exam the institute prepares for; its FLT tests are listed by its ids.
 */
public class Exam {
    /**
     * Both ids are ints, 0 when missing.
     */
    @SerializedName("exam_id")
    private int examId;
    @SerializedName("exam_id2")
    private int examId2;
    @SerializedName("exam_title1")
    private String examTitle1;
    @SerializedName("exam_title2")
    private String examTitle2;
    private String subcategory;

    public int getExamId() {
        return examId;
    }

    public int getExamId2() {
        return examId2;
    }

    public String getExamTitle1() {
        return examTitle1;
    }

    public String getExamTitle2() {
        return examTitle2;
    }

    public String getSubcategory() {
        return subcategory;
    }
}
