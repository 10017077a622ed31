package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An earlier attempt of an FLT test: its sections, marks and answers.
 */
public class FltResult {
    private Integer flag;
    private List<Section> section;
    private Result result;
    @SerializedName("question_data")
    private List<QuestionData> questionData;

    public Integer getFlag() {
        return flag;
    }

    public List<Section> getSection() {
        return section;
    }

    public Result getResult() {
        return result;
    }

    public List<QuestionData> getQuestionData() {
        return questionData;
    }

    /**
     * The marks of an attempt.
     */
    public static class Result {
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

    /**
     * A question of the attempt; quesTime is the time spent, "HH:mm:ss".
     */
    public static class QuestionData {
        @SerializedName("ques_id")
        private String quesId;
        @SerializedName("ques_desc")
        private String quesDesc;
        @SerializedName("ques_expl")
        private String quesExpl;
        @SerializedName("section_id")
        private String sectionId;
        @SerializedName("positive_mark")
        private String positiveMark;
        @SerializedName("negative_mark")
        private String negativeMark;
        @SerializedName("ques_time")
        private String quesTime;
        @SerializedName("question_options")
        private List<QuestionOption> questionOptions;

        public String getQuesId() {
            return quesId;
        }

        public String getQuesDesc() {
            return quesDesc;
        }

        public String getQuesExpl() {
            return quesExpl;
        }

        public String getSectionId() {
            return sectionId;
        }

        public String getPositiveMark() {
            return positiveMark;
        }

        public String getNegativeMark() {
            return negativeMark;
        }

        public String getQuesTime() {
            return quesTime;
        }

        public List<QuestionOption> getQuestionOptions() {
            return questionOptions;
        }
    }

    /**
     * An option; userResponse is 1 for the one the user chose.
     */
    public static class QuestionOption {
        @SerializedName("option_desc")
        private String optionDesc;
        @SerializedName("is_correct")
        private String isCorrect;
        @SerializedName("ans_key")
        private String ansKey;
        @SerializedName("user_response")
        private Integer userResponse;

        public String getOptionDesc() {
            return optionDesc;
        }

        public String getIsCorrect() {
            return isCorrect;
        }

        public String getAnsKey() {
            return ansKey;
        }

        public Integer getUserResponse() {
            return userResponse;
        }
    }
}
