package com.nortazo.model;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend's calls. Every call but signIn sends the signed-in user's user_id and user_hash.
 */
public interface RestApi {

    @FormUrlEncoded
    @POST("signIn")
    Call<JsonObject> signIn(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("updateProfile")
    Call<JsonObject> updateProfile(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                   @Field("role") String role, @Field("qualification") String qualification,
                                   @Field("stream") String stream, @Field("prev_exam_percentage") String prevExamPercentage,
                                   @Field("location") String location, @Field("contact_no") String mobileNo,
                                   @Field("image") String encodedImage, @Field("first_name") String firstName,
                                   @Field("last_name") String lastName, @Field("city") String city,
                                   @Field("state") String state, @Field("country") String country);

    @FormUrlEncoded
    @POST("getStudyZoneData")
    Call<StudyZoneData> getStudyZoneData(@Field("user_id") String userId, @Field("user_hash") String userHash,
                                         @Field("api_key") String apiKey);
}
