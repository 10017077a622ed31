/*
 * Declares the backend's calls for Retrofit: each method posts a form-encoded body to the relative
 * path in its @POST, with one form field per @Field name, and Gson turns the reply into the
 * declared type or, for JsonObject, into a raw tree that the caller reads key by key. A returned
 * Call sends nothing until execute or enqueue runs, and each Call runs once; clone it to repeat
 * the request. A null argument to a String or boxed field leaves that field out of the body, while
 * primitive ints and longs are always sent as decimal text.
 */
package com.nortazo.model;

import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend's calls. Every call but signIn sends the signed-in user's user_id and user_hash.
 */
public interface RestApi {

    /**
     * Returns a raw JsonObject whose keys the caller reads by name; the email and password go as
     * plain form fields.
     */
    @FormUrlEncoded
    @POST("signIn")
    Call<JsonObject> signIn(@Field("email") String email, @Field("password") String password);

    /**
     * All fourteen values are strings; the image travels as one form field in the urlencoded body
     * rather than as a multipart part, so its size adds straight to the request.
     */
    @FormUrlEncoded
    @POST("updateProfile")
    Call<JsonObject> updateProfile(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                   @Field("role") String role, @Field("qualification") String qualification,
                                   @Field("stream") String stream, @Field("prev_exam_percentage") String prevExamPercentage,
                                   @Field("location") String location, @Field("contact_no") String mobileNo,
                                   @Field("image") String encodedImage, @Field("first_name") String firstName,
                                   @Field("last_name") String lastName, @Field("city") String city,
                                   @Field("state") String state, @Field("country") String country);

    /**
     * Sends api_key rather than app_id and gets a StudyZoneData model back.
     */
    @FormUrlEncoded
    @POST("getStudyZoneData")
    Call<StudyZoneData> getStudyZoneData(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                         @Field("api_key") String apiKey);

    /**
     * Takes app_key, a different field name from the api_key of the other calls, and answers with
     * a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("getInstDetails")
    Call<JsonObject> getInstDetails(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                    @Field("app_key") String appKey);

    /**
     * The post_type string is passed through unchanged; app_id is sent as a long's decimal text,
     * and the reply is parsed as a list of Post.
     */
    @FormUrlEncoded
    @POST("getInstPost")
    Call<List<Post>> getInstPost(@Field("app_id") long appId, @Field("user_id") String userId,
                                 @Field("user_hash") String userHash, @Field("post_type") String postType);

    /**
     * Unlike addPost, the image and video go with their own file-name fields, and every value but
     * app_id is a string, including flag and post_pending.
     */
    @FormUrlEncoded
    @POST("addInstitutePost")
    Call<Post> addInstitutePost(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                @Field("app_id") long appId, @Field("post_pending") String postPending,
                                @Field("fname") String firstName, @Field("lname") String lastName,
                                @Field("user_image") String userImage, @Field("role") String role,
                                @Field("job_title") String jobTitle, @Field("organization") String organization,
                                @Field("city_name") String cityName, @Field("flag") String flag,
                                @Field("post_title") String postTitle, @Field("post_description") String postDescription,
                                @Field("tag") String tag, @Field("image") String image,
                                @Field("image_file_name") String imageFileName, @Field("video") String video,
                                @Field("video_file_name") String videoFileName, @Field("post_type") String postType,
                                @Field("is_notification") String isNotification, @Field("user_admin") String userAdmin);

    /**
     * Posts the mobile number and returns a raw JsonObject for the caller to read.
     */
    @FormUrlEncoded
    @POST("getMobVerification")
    Call<JsonObject> getMobVerification(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                        @Field("mobile") String mobile);

    /**
     * Sends the mobile number together with the pin, both as strings.
     */
    @FormUrlEncoded
    @POST("getResendOtp")
    Call<JsonObject> getResendOtp(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                  @Field("mobile") String mobile, @Field("pin") String pin);

    /**
     * Replies with a Flag model, unlike studentEnquiry, which sends fewer fields and gets a raw
     * JsonObject.
     */
    @FormUrlEncoded
    @POST("coachingStudentEnquiry")
    Call<Flag> coachingStudentEnquiry(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                      @Field("name") String name, @Field("email") String email,
                                      @Field("mobile") String mobile, @Field("query") String query,
                                      @Field("institute_id") String instituteId, @Field("course") String course,
                                      @Field("app_id") long appId);

    /**
     * Carries no institute_id or course field.
     */
    @FormUrlEncoded
    @POST("studentEnquiry")
    Call<JsonObject> studentEnquiry(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                    @Field("app_id") long appId, @Field("name") String name,
                                    @Field("email") String email, @Field("mobile") String mobile,
                                    @Field("query") String query);

    /**
     * Retrofit URL-encodes the feedback text, so it may hold any characters.
     */
    @FormUrlEncoded
    @POST("submitFeedback")
    Call<JsonObject> submitFeedback(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                    @Field("app_id") long appId, @Field("feedback") String feedback);

    /**
     * Returns a BatchData model for the given app id.
     */
    @FormUrlEncoded
    @POST("getBatchData")
    Call<BatchData> getBatchData(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                 @Field("app_id") long appId);

    /**
     * Answers with a PaymentData whose payment is null if the key is absent, so check getPayment
     * before reading the gateway key.
     */
    @FormUrlEncoded
    @POST("fetchPaymentDetails")
    Call<PaymentData> fetchPaymentDetails(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                          @Field("app_id") long appId, @Field("api_key") String apiKey);

    /**
     * Both the flag and the list inside the PaymentHistoryData can be null when their keys are
     * missing.
     */
    @FormUrlEncoded
    @POST("fetchPaymentHistory")
    Call<PaymentHistoryData> fetchPaymentHistory(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                                 @Field("app_id") long appId, @Field("api_key") String apiKey);

    /**
     * Reports a payment by its id and amount, the amount as text, and reads back a flag-only
     * reply.
     */
    @FormUrlEncoded
    @POST("submitPaymentResponse")
    Call<PaymentSuccessRepo> submitPaymentResponse(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                                   @Field("app_id") long appId, @Field("api_key") String apiKey,
                                                   @Field("payment_id") String paymentId, @Field("amount") String amount);

    /**
     * Unlike getInstPost, no post_type is sent.
     */
    @FormUrlEncoded
    @POST("getPosts")
    Call<List<Post>> getPosts(@Field("user_id") String userId, @Field("user_hash") String userHash,
                              @Field("app_id") long appId);

    /**
     * Parsed as a list of Community models.
     */
    @FormUrlEncoded
    @POST("getCommunities")
    Call<List<Community>> getCommunities(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                         @Field("app_id") long appId);

    /**
     * Returns one Community for the community_id, sent as a string.
     */
    @FormUrlEncoded
    @POST("getCommunityAbout")
    Call<Community> getCommunityAbout(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                      @Field("app_id") long appId, @Field("community_id") String communityId);

    /**
     * Shares most fields with addInstitutePost but sends post_id, community_id, community_hash_tag
     * and a video_url string instead of file data.
     */
    @FormUrlEncoded
    @POST("addPost")
    Call<Post> addPost(@Field("user_id") String userId, @Field("user_hash") String userHash,
                       @Field("app_id") long appId, @Field("post_id") String postId,
                       @Field("fname") String firstName, @Field("lname") String lastName,
                       @Field("user_image") String userImage, @Field("role") String role,
                       @Field("job_title") String jobTitle, @Field("organization") String organization,
                       @Field("city_name") String cityName, @Field("community_id") String communityId,
                       @Field("post_title") String postTitle, @Field("post_description") String postDescription,
                       @Field("tag") String tag, @Field("image") String image,
                       @Field("video_url") String videoUrl, @Field("community_hash_tag") String communityHashTag,
                       @Field("post_type") String postType, @Field("is_notification") String isNotification,
                       @Field("user_admin") String userAdmin);

    /**
     * Needs only the post id, as a string; no app_id is sent.
     */
    @FormUrlEncoded
    @POST("deletePost")
    Call<Flag> deletePost(@Field("user_id") String userId, @Field("user_hash") String userHash,
                          @Field("post_id") String postId);

    /**
     * Here post_id is an int, unlike the string post ids of the other calls, so Post.getPostId
     * must be unboxed to pass it.
     */
    @FormUrlEncoded
    @POST("upvotePost")
    Call<Flag> upvotePost(@Field("user_id") String userId, @Field("user_hash") String userHash,
                          @Field("app_id") long appId, @Field("post_id") int postId);

    /**
     * The user_response string is passed through as given, and the reply is a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("submitPostQuesAnswer")
    Call<JsonObject> submitPostQuesAnswer(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                          @Field("post_id") String postId, @Field("user_response") String userResponse);

    /**
     * offset is a primitive int and so always sent, which means even a first request passes an
     * explicit value such as 0.
     */
    @FormUrlEncoded
    @POST("getComments")
    Call<List<Comment>> getComments(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                    @Field("app_id") long appId, @Field("post_id") String postId,
                                    @Field("offset") int offset);

    /**
     * A null image leaves the image field out of the body; the reply is a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("addComment")
    Call<JsonObject> addComment(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                @Field("app_id") long appId, @Field("fname") String firstName,
                                @Field("lname") String lastName, @Field("user_image") String userImage,
                                @Field("role") String role, @Field("post_id") String postId,
                                @Field("comment") String comment, @Field("image") String image);

    /**
     * delete_image is a primitive int, so it is always sent even when image is null and omitted.
     */
    @FormUrlEncoded
    @POST("editComment")
    Call<JsonObject> editComment(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                 @Field("comment_id") String commentId, @Field("comment") String comment,
                                 @Field("image") String image, @Field("delete_image") int deleteImage);

    /**
     * Needs only the comment id; the reply is a Flag.
     */
    @FormUrlEncoded
    @POST("deleteComment")
    Call<Flag> deleteComment(@Field("user_id") String userId, @Field("user_hash") String userHash,
                             @Field("comment_id") String commentId);

    /**
     * Sends one generic id field together with community_id and report_type, all strings.
     */
    @FormUrlEncoded
    @POST("spamComment")
    Call<Flag> spamComment(@Field("user_id") String userId, @Field("user_hash") String userHash,
                           @Field("id") String id, @Field("community_id") String communityId,
                           @Field("report_type") String reportType);

    /**
     * Parsed as a list of Exam models.
     */
    @FormUrlEncoded
    @POST("getExams")
    Call<List<Exam>> getExams(@Field("user_id") String userId, @Field("user_hash") String userHash,
                              @Field("app_id") long appId);

    /**
     * Two exam ids go as separate ints, and app_id here is an int, not a long as in most calls.
     */
    @FormUrlEncoded
    @POST("getFltTestList")
    Call<TestRepo> getFltTestList(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                  @Field("exam_id") int examId, @Field("exam_id2") int examId2,
                                  @Field("subcategory") String subCategory, @Field("app_id") int appId);

    /**
     * Shares the TestRepo reply type with getFltTestList.
     */
    @FormUrlEncoded
    @POST("getScholarshipTests")
    Call<TestRepo> getScholarshipTests(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                       @Field("app_id") long appId);

    /**
     * Returns the SectionRepo for one test id.
     */
    @FormUrlEncoded
    @POST("getTestSections")
    Call<SectionRepo> getTestSections(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                      @Field("test_id") String testId);

    /**
     * Its QuestionRepo holds FltQuestion items that toQuestion turns into local Question records
     * for this test and section.
     */
    @FormUrlEncoded
    @POST("getTestQuestionsForSection")
    Call<QuestionRepo> getTestQuestionsForSection(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                                  @Field("test_id") String testId, @Field("section_id") String sectionId);

    /**
     * Counts of correct, incorrect and unattempted answers go as longs; every other value, marks
     * and percentages included, must be formatted as a string by the caller.
     */
    @FormUrlEncoded
    @POST("submitFltResult")
    Call<Flag> submitFltResult(@Field("user_id") String userId, @Field("user_hash") String userHash,
                               @Field("test_id") String testId, @Field("test_name") String testName,
                               @Field("ans_mark") String ansMark, @Field("section_details") String sectionDetails,
                               @Field("positive_mark") String positiveMark, @Field("negative_mark") String negativeMark,
                               @Field("total_question") String totalQuestion, @Field("mark_obtain") String markObtain,
                               @Field("total_time_taken") String totalTimeTaken, @Field("total_correct") long totalCorrect,
                               @Field("total_incorrect") long totalIncorrect, @Field("total_unattempted") long totalUnattempted,
                               @Field("required_percentage") String requiredPercentage, @Field("percentage") String percentage);

    /**
     * Returns the FltResult for one test id.
     */
    @FormUrlEncoded
    @POST("getFltResult")
    Call<FltResult> getFltResult(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                 @Field("test_id") String testId);

    /**
     * The two marks are boxed Doubles, so a null one leaves its field out; a value like 1.0 is
     * sent as "1.0".
     */
    @FormUrlEncoded
    @POST("submitTestResult")
    Call<ResultRepo> submitTestResult(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                      @Field("test_id") String testId, @Field("positive_mark") Double positiveMark,
                                      @Field("negative_mark") Double negativeMark, @Field("answer") String answer,
                                      @Field("ques_mark") String quesMark);

    /**
     * offset, an int, is always sent, while a null search is left out of the body.
     */
    @FormUrlEncoded
    @POST("getListData")
    Call<ContentDataRepo> getListData(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                      @Field("category") String category, @Field("subcategory") String subcategory,
                                      @Field("type") String type, @Field("year") String year,
                                      @Field("offset") int offset, @Field("search") String search);

    /**
     * The only call whose app_id is a String, and it replies with a StudyZoneRepo rather than the
     * StudyZoneData of getStudyZoneData.
     */
    @FormUrlEncoded
    @POST("getStudyZoneDataOld")
    Call<StudyZoneRepo> getStudyZoneDataOld(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                            @Field("app_id") String appId);

    /**
     * Parsed as a list of HomeElement, each an element id with the institute's name for it.
     */
    @FormUrlEncoded
    @POST("getHomeElements")
    Call<List<HomeElement>> getHomeElements(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                            @Field("app_id") long appId);
}
