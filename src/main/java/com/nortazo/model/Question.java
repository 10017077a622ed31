/*
 * Holds one test question in the form the local database stores it, every value as a string so
 * rows map column to field without conversion. COLUMNS names the 23 fields in declaration order,
 * so a column's index in that array matches its field's position, and adding a field means adding
 * its name there too. QuestionRepo.FltQuestion.toQuestion builds these from backend data and sets
 * the user's starting state; later code changes that state through the setters, which accept any
 * value, null included.
 */
package com.nortazo.model;

/**
 * A question of a test, as the local database keeps it. The options are in their order;
 * userResponse and correctOption are option positions "1" to "5" ("" or "0" for no answer),
 * quesTime is the time spent in milliseconds and quesStatus a QuestionStatus value.
 */
public class Question {
    /** The database columns, one for each field. */
    public static final String[] COLUMNS = {
            "testId", "quesId", "quesDescription", "quesExplanation", "sectionId", "sectionName",
            "positiveMark", "negativeMark", "quesTime", "userResponse", "option1", "option2", "option3",
            "option4", "option5", "option1Key", "option2Key", "option3Key", "option4Key", "option5Key",
            "correctOption", "correctAnsKey", "quesStatus"
    };

    private String testId;
    private String quesId;
    private String quesDescription;
    private String quesExplanation;
    private String sectionId;
    private String sectionName;
    /**
     * Copied unchanged from the backend by toQuestion, so these marks are text and need parsing
     * before any scoring arithmetic.
     */
    private String positiveMark;
    private String negativeMark;
    /**
     * Starts at "0" from toQuestion; it counts milliseconds, unlike FltQuestion's quesTime, which
     * is "HH:mm:ss", so the two cannot be copied into each other as they are.
     */
    private String quesTime;
    /**
     * Starts as "" from toQuestion; comparing it with correctOption as text works because both
     * hold the same position form, e.g. "3" against "3".
     */
    private String userResponse;
    /**
     * toQuestion fills only as many slots as the backend sent options, so for a three-option
     * question option4, option5 and their keys stay null.
     */
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String option5;
    /**
     * Each key belongs to the option of the same number; correctAnsKey repeats the key of
     * whichever option is correct.
     */
    private String option1Key;
    private String option2Key;
    private String option3Key;
    private String option4Key;
    private String option5Key;
    /**
     * Stays null when no option came marked correct; when several did, toQuestion keeps the last
     * one, e.g. options 2 and 4 marked gives "4".
     */
    private String correctOption;
    private String correctAnsKey;
    /**
     * Set by toQuestion to the string from QuestionStatus.getQuesStatus, so it holds that text
     * rather than the constant itself.
     */
    private String quesStatus;

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getQuesId() {
        return quesId;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public String getQuesDescription() {
        return quesDescription;
    }

    public void setQuesDescription(String quesDescription) {
        this.quesDescription = quesDescription;
    }

    public String getQuesExplanation() {
        return quesExplanation;
    }

    public void setQuesExplanation(String quesExplanation) {
        this.quesExplanation = quesExplanation;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getPositiveMark() {
        return positiveMark;
    }

    public void setPositiveMark(String positiveMark) {
        this.positiveMark = positiveMark;
    }

    public String getNegativeMark() {
        return negativeMark;
    }

    public void setNegativeMark(String negativeMark) {
        this.negativeMark = negativeMark;
    }

    public String getQuesTime() {
        return quesTime;
    }

    public void setQuesTime(String quesTime) {
        this.quesTime = quesTime;
    }

    public String getUserResponse() {
        return userResponse;
    }

    public void setUserResponse(String userResponse) {
        this.userResponse = userResponse;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public String getOption5() {
        return option5;
    }

    public void setOption5(String option5) {
        this.option5 = option5;
    }

    public String getOption1Key() {
        return option1Key;
    }

    public void setOption1Key(String option1Key) {
        this.option1Key = option1Key;
    }

    public String getOption2Key() {
        return option2Key;
    }

    public void setOption2Key(String option2Key) {
        this.option2Key = option2Key;
    }

    public String getOption3Key() {
        return option3Key;
    }

    public void setOption3Key(String option3Key) {
        this.option3Key = option3Key;
    }

    public String getOption4Key() {
        return option4Key;
    }

    public void setOption4Key(String option4Key) {
        this.option4Key = option4Key;
    }

    public String getOption5Key() {
        return option5Key;
    }

    public void setOption5Key(String option5Key) {
        this.option5Key = option5Key;
    }

    public String getCorrectOption() {
        return correctOption;
    }

    public void setCorrectOption(String correctOption) {
        this.correctOption = correctOption;
    }

    public String getCorrectAnsKey() {
        return correctAnsKey;
    }

    public void setCorrectAnsKey(String correctAnsKey) {
        this.correctAnsKey = correctAnsKey;
    }

    public String getQuesStatus() {
        return quesStatus;
    }

    public void setQuesStatus(String quesStatus) {
        this.quesStatus = quesStatus;
    }
}
