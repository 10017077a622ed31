/*
 * Models the getTestQuestionsForSection answer: a flag and a list of FltQuestion, each with its
 * QuestionOption list, all filled by Gson from the JSON keys. FltQuestion.toQuestion turns one
 * backend question into the local Question record, placing options in slots by their list order
 * and copying the correct one's position and key.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;
import com.nortazo.constants.QuestionStatus;

import java.util.List;

/**
 * The questions of a test's section.
 */
public class QuestionRepo {
    /**
     * Boxed, so null when the answer lacks flag; questionData is likewise null when question_data
     * is absent.
     */
    private Integer flag;
    @SerializedName("question_data")
    private List<FltQuestion> questionData;

    public Integer getFlag() {
        return flag;
    }

    public List<FltQuestion> getQuestionData() {
        return questionData;
    }

    /**
     * A question with its options. In an earlier attempt's result it also carries its section
     * and quesTime, the time spent, "HH:mm:ss".
     */
    public static class FltQuestion {
        @SerializedName("ques_id")
        private String quesId;
        @SerializedName("ques_desc")
        private String quesDesc;
        @SerializedName("ques_expl")
        private String quesExpl;
        @SerializedName("positive_mark")
        private String positiveMark;
        @SerializedName("negative_mark")
        private String negativeMark;
        @SerializedName("section_id")
        private String sectionId;
        /**
         * Not carried over by toQuestion, which starts the local time at "0" in its own unit.
         */
        @SerializedName("ques_time")
        private String quesTime;
        /**
         * toQuestion calls size() on this list, so a question whose JSON lacks question_options
         * makes it throw NullPointerException.
         */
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

        public String getPositiveMark() {
            return positiveMark;
        }

        public String getNegativeMark() {
            return negativeMark;
        }

        public String getSectionId() {
            return sectionId;
        }

        public String getQuesTime() {
            return quesTime;
        }

        public List<QuestionOption> getQuestionOptions() {
            return questionOptions;
        }

        /**
         * The question as the test keeps it, not yet visited: options by position, the correct
         * one's position and key, and sectionName the section's set.
         */
        public Question toQuestion(String testId, String sectionId, String sectionName) {
            Question question = new Question();
            question.setTestId(testId);
            question.setQuesId(quesId);
            question.setQuesDescription(quesDesc);
            question.setQuesExplanation(quesExpl);
            // The sectionId parameter hides the field of the same name, so the caller's argument
            // is stored, not the section_id from the JSON.
            question.setSectionId(sectionId);
            question.setSectionName(sectionName);
            question.setPositiveMark(positiveMark);
            question.setNegativeMark(negativeMark);
            // A fresh question starts unanswered, with no time spent and NOT_VISITED status.
            question.setUserResponse("");
            question.setQuesTime("0");
            question.setQuesStatus(QuestionStatus.NOT_VISITED.getQuesStatus());
            // At most five options fit the Question's slots; with six options i runs 0 to 4 and
            // the sixth is dropped, and with two only option1 and option2 are set.
            for (int i = 0; i < Math.min(5, questionOptions.size()); i++) {
                QuestionOption option = questionOptions.get(i);
                // Positions are 1-based text: i = 2 gives "3".
                String position = String.valueOf(i + 1);
                switch (i) {
                    case 0:
                        question.setOption1(option.getOptionDesc());
                        question.setOption1Key(option.getAnsKey());
                        break;
                    case 1:
                        question.setOption2(option.getOptionDesc());
                        question.setOption2Key(option.getAnsKey());
                        break;
                    case 2:
                        question.setOption3(option.getOptionDesc());
                        question.setOption3Key(option.getAnsKey());
                        break;
                    case 3:
                        question.setOption4(option.getOptionDesc());
                        question.setOption4Key(option.getAnsKey());
                        break;
                    // Reached only at i = 4, since the loop bound keeps i below 5.
                    default:
                        question.setOption5(option.getOptionDesc());
                        question.setOption5Key(option.getAnsKey());
                        break;
                }
                // The constant comes first so a null isCorrect counts as not correct instead of
                // throwing; a later correct option overwrites an earlier one.
                if ("1".equals(option.isCorrect())) {
                    question.setCorrectOption(position);
                    question.setCorrectAnsKey(option.getAnsKey());
                }
            }
            return question;
        }
    }

    /**
     * An option: its text, its answer key and "1" when it is the correct one. In a result,
     * userResponse is 1 for the one the user chose.
     */
    public static class QuestionOption {
        @SerializedName("option_desc")
        private String optionDesc;
        @SerializedName("ans_key")
        private String ansKey;
        @SerializedName("is_correct")
        private String isCorrect;
        /**
         * Boxed, so null when the key is absent; check for null before comparing it to 1.
         */
        @SerializedName("user_response")
        private Integer userResponse;

        public String getOptionDesc() {
            return optionDesc;
        }

        public String getAnsKey() {
            return ansKey;
        }

        /**
         * Returns the raw string, not a boolean; the correct option is the one holding "1".
         */
        public String isCorrect() {
            return isCorrect;
        }

        public Integer getUserResponse() {
            return userResponse;
        }
    }
}
