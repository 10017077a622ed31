/*
 * Gson reads one past FLT attempt: an Integer flag, the sections, the nested Result with its
 * marks, and the questions in the same FltQuestion form used when a test is fetched.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An earlier attempt of an FLT test: its sections, marks and answers.
 */
public class FltResult {
    private Integer flag;
    /**
     * The JSON key is "section", in the singular, though it holds a list.
     */
    private List<Section> section;
    private Result result;
    @SerializedName("question_data")
    private List<QuestionRepo.FltQuestion> questionData;

    public Integer getFlag() {
        return flag;
    }

    public List<Section> getSection() {
        return section;
    }

    public Result getResult() {
        return result;
    }

    public List<QuestionRepo.FltQuestion> getQuestionData() {
        return questionData;
    }

    /**
     * The marks of an attempt.
     */
    public static class Result {
        /**
         * Marks and answer counts are strings as sent, so they must be parsed before any
         * arithmetic.
         */
        @SerializedName("res_marks_obtain")
        private String resMarksObtain;
        @SerializedName("res_correct_ans")
        private String resCorrectAns;
        @SerializedName("res_wrong_ans")
        private String resWrongAns;

        public String getResMarksObtain() {
            return resMarksObtain;
        }

        public String getResCorrectAns() {
            return resCorrectAns;
        }

        public String getResWrongAns() {
            return resWrongAns;
        }
    }
}
