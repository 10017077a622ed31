/*
 * Models a list of tests as Gson reads it from JSON. Each field binds to the snake_case key in its
 * @SerializedName, or to its own name when it has none, and is only read through its getter.
 * TestData is a static nested class, so Gson can build each list item without an enclosing
 * TestRepo.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list of tests.
 */
public class TestRepo {
    /**
     * Boxed rather than int, so a response without a flag key leaves it null, and unboxing that
     * null throws NullPointerException.
     */
    private Integer flag;
    @SerializedName("test_data")
    private List<TestData> testData;

    public Integer getFlag() {
        return flag;
    }

    public List<TestData> getTestData() {
        return testData;
    }

    /**
     * A test and, for this user, its attempt: isAttempted 0 when not taken, resultCount "1" when it may be retaken.
     */
    public static class TestData {
        @SerializedName("test_id")
        private String testId;
        @SerializedName("test_name")
        private String testName;
        /**
         * Question count, time, total marks and required percentage arrive as strings, while the
         * scores and per-question marks are Double, so callers must parse the string ones before
         * any arithmetic.
         */
        @SerializedName("total_ques")
        private String totalQues;
        @SerializedName("total_time")
        private String totalTime;
        @SerializedName("test_desc")
        private String testDesc;
        @SerializedName("test_status")
        private Integer testStatus;
        @SerializedName("result_count")
        private String resultCount;
        private Double percentage;
        @SerializedName("mark_obtain")
        private Double markObtain;
        @SerializedName("test_add_date")
        private String testAddDate;
        @SerializedName("is_attempted")
        private Integer isAttempted;
        /**
         * Kept as Double, so a fractional mark such as 0.25 survives. The value is null when the
         * key is missing, and unboxing it then throws.
         */
        @SerializedName("positive_marks")
        private Double positiveMarks;
        @SerializedName("negative_marks")
        private Double negativeMarks;
        @SerializedName("test_language")
        private String testLanguage;
        @SerializedName("total_marks")
        private String totalMarks;
        @SerializedName("exam_id")
        private String examId;
        @SerializedName("required_percentage")
        private String requiredPercentage;
        @SerializedName("test_tag")
        private String testTag;

        public String getTestId() {
            return testId;
        }

        public String getTestName() {
            return testName;
        }

        public String getTotalQues() {
            return totalQues;
        }

        public String getTotalTime() {
            return totalTime;
        }

        public String getTestDesc() {
            return testDesc;
        }

        public Integer getTestStatus() {
            return testStatus;
        }

        public String getResultCount() {
            return resultCount;
        }

        public Double getPercentage() {
            return percentage;
        }

        public Double getMarkObtain() {
            return markObtain;
        }

        public String getTestAddDate() {
            return testAddDate;
        }

        public Integer getIsAttempted() {
            return isAttempted;
        }

        public Double getPositiveMarks() {
            return positiveMarks;
        }

        public Double getNegativeMarks() {
            return negativeMarks;
        }

        public String getTestLanguage() {
            return testLanguage;
        }

        public String getTotalMarks() {
            return totalMarks;
        }

        public String getExamId() {
            return examId;
        }

        public String getRequiredPercentage() {
            return requiredPercentage;
        }

        public String getTestTag() {
            return testTag;
        }
    }
}
