package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The score of a submitted mock test, as the backend computes it; flag "already attempt" when it was submitted before.
 */
public class ResultRepo {
    private String flag;
    private String percentage;
    @SerializedName("mark_obtain")
    private String markObtain;
    @SerializedName("total_correct")
    private String totalCorrect;
    @SerializedName("total_incorrect")
    private String totalIncorrect;
    @SerializedName("question_list")
    private List<String> questionList;

    public String getFlag() {
        return flag;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getMarkObtain() {
        return markObtain;
    }

    public String getTotalCorrect() {
        return totalCorrect;
    }

    public String getTotalIncorrect() {
        return totalIncorrect;
    }

    public List<String> getQuestionList() {
        return questionList;
    }
}
