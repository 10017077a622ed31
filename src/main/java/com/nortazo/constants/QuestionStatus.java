package com.nortazo.constants;

/**
 * Where the user stands with a question of a test; stored with the question.
 */
public enum QuestionStatus {
    NOT_VISITED("0"),
    VISITED("1"),
    ANSWERED("2"),
    REVIEW("3");

    private final String quesStatus;

    QuestionStatus(String quesStatus) {
        this.quesStatus = quesStatus;
    }

    public String getQuesStatus() {
        return quesStatus;
    }
}
