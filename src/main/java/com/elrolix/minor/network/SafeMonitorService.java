package com.elrolix.minor.network;

import com.elrolix.minor.core.UserInfoRequest;
import com.elrolix.minor.networkresponce.CategoryResponse;
import com.elrolix.minor.networkresponce.DeviceSettingData;
import com.elrolix.minor.networkresponce.DeviceStatusData;
import com.elrolix.minor.networkresponce.GetAppUsageResponce;
import com.elrolix.minor.networkresponce.GetCallLogResponce;
import com.elrolix.minor.networkresponce.GetContactListResponce;
import com.elrolix.minor.networkresponce.GetDeviceSettingResponce;
import com.elrolix.minor.networkresponce.GetDeviceStatusResponce;
import com.elrolix.minor.networkresponce.GetGeofenceResponce;
import com.elrolix.minor.networkresponce.GetLocationResponce;
import com.elrolix.minor.networkresponce.GetLoginResponce;
import com.elrolix.minor.networkresponce.GetRegisterResponce;
import com.elrolix.minor.networkresponce.GetSOSResponce;
import com.elrolix.minor.networkresponce.GetTaskRequestResponse;
import com.elrolix.minor.networkresponce.TaskRequestData;
import com.elrolix.minor.networkresponce.UpdateChildNameResponce;
import com.elrolix.minor.networkresponce.UpdateDeviceSettingResponce;
import com.elrolix.minor.networkresponce.UpdateGeofenceResponce;
import com.elrolix.minor.networkresponce.UpdatePasswordResponce;
import com.elrolix.minor.networkresponce.UploadImageResponse;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The backend's REST API, relative to the base URL (…/sf/api/). Every reply is HTTP 200 with the
 * outcome in the body's "status" (200 ok; 442 bad auth id or password; 444 unknown user on log-in;
 * 404 unknown user or device; 445 device removed). Two ways to authenticate: an auth_id from register, or the account
 * email with its MD5 password. "imei" names the child device a call is about.
 */
public interface SafeMonitorService {

    /** Registers this install under the account: loginStatus "0" log in, "1" sign up (parent installs), "2" a child device signing in. */
    @FormUrlEncoded
    @POST("register")
    Call<GetRegisterResponce> getRegisterResponce(@Field("email") String email, @Field("password") String password,
                                                  @Field("imei") String imei, @Field("fcm_token") String fcmToken,
                                                  @Field("os_version") String osVersion, @Field("client_version") String clientVersion,
                                                  @Field("model") String model, @Field("friendly_name") String friendlyName,
                                                  @Field("login_status") String loginStatus);

    @FormUrlEncoded
    @POST("login")
    Call<GetLoginResponce> getLoginResponce(@Field("email") String email, @Field("password") String password);

    /** type: the order, "time" newest first, else ("") most used first. A limit of 0 means all. */
    @FormUrlEncoded
    @POST("app_usage")
    Call<GetAppUsageResponce> getAppUsageResponce(@Field("auth_id") String authId, @Field("imei") String userId,
                                                  @Field("offset") int offset, @Field("limit") int limit,
                                                  @Field("search") String search, @Field("type") String type);

    @FormUrlEncoded
    @POST("app_usage/report")
    Call<GetAppUsageResponce> getReportResponce(@Field("auth_id") String authId, @Field("imei") String userId,
                                                @Field("start_time") String startMillis, @Field("end_time") String endMillis);

    @FormUrlEncoded
    @POST("device_status")
    Call<GetDeviceStatusResponce> getDeviceStatusResponce(@Field("auth_id") String authId, @Field("imei") String userId);

    /** The child device uploads its own status and permissions. */
    @POST("device_status/upload")
    Call<GetDeviceStatusResponce> uploadDeviceStatus(@Query("email") String email, @Query("password") String password,
                                                     @Query("imei") String imei, @Body DeviceStatusData status);

    @FormUrlEncoded
    @POST("device_setting")
    Call<GetDeviceSettingResponce> getDeviceSettingResponce(@Field("auth_id") String authId, @Field("imei") String userId);

    @POST("device_setting/update")
    Call<UpdateDeviceSettingResponce> getUpdateDeviceSettingResponce(@Query("auth_id") String authId, @Query("imei") String userId,
                                                                     @Body DeviceSettingData settings);

    /** start/end: epoch millis as text, "" for no bound. A limit of 0 means all. */
    @FormUrlEncoded
    @POST("locations")
    Call<GetLocationResponce> getLocationListResponce(@Field("auth_id") String authId, @Field("imei") String userId,
                                                      @Field("offset") int offset, @Field("limit") int limit,
                                                      @Field("start_time") String startTime, @Field("end_time") String endTime);

    /** Newest first; search matches name or number. The page's calls are read from then on. */
    @FormUrlEncoded
    @POST("call_logs")
    Call<GetCallLogResponce> getCallLogResponce(@Field("auth_id") String authId, @Field("imei") String userId,
                                                @Field("offset") int offset, @Field("limit") int limit,
                                                @Field("search") String search);

    @FormUrlEncoded
    @POST("categories")
    Call<CategoryResponse> getCategoryResponse(@Field("email") String email, @Field("password") String password,
                                               @Field("imei") String userId, @Field("app_id") ArrayList<String> appIds);

    /** search matches name or number; alphabet the first letter of the name. Either may be null. */
    @FormUrlEncoded
    @POST("contacts")
    Call<GetContactListResponce> getContactListResponce(@Field("auth_id") String authId, @Field("imei") String userId,
                                                        @Field("offset") int offset, @Field("limit") int limit,
                                                        @Field("search") String search, @Field("letter") String alphabet);

    @FormUrlEncoded
    @POST("password")
    Call<UpdatePasswordResponce> getUpdatePasswordResponce(@Field("email") String email, @Field("password") String password,
                                                           @Field("imei") String userId, @Field("new_password") String newPassword);

    @FormUrlEncoded
    @POST("geofences")
    Call<GetGeofenceResponce> getGeofenceResponce(@Field("auth_id") String authId, @Field("imei") String userId,
                                                  @Field("offset") int offset, @Field("limit") int limit);

    /** Adds a geofence when placeId is "", else edits that one. radiusKm in km. */
    @FormUrlEncoded
    @POST("geofence/save")
    Call<UpdateGeofenceResponce> addGeofenceResponce(@Field("auth_id") String authId, @Field("email") String email,
                                                     @Field("password") String password, @Field("imei") String imei,
                                                     @Field("latitude") double latitude, @Field("longitude") double longitude,
                                                     @Field("distance") double radiusKm, @Field("name") String name,
                                                     @Field("place_id") String placeId);

    @FormUrlEncoded
    @POST("geofence/delete")
    Call<UpdateGeofenceResponce> deleteGeofenceResponce(@Field("auth_id") String authId, @Field("email") String email,
                                                        @Field("password") String password, @Field("imei") String imei,
                                                        @Field("place_id") String placeId);

    /** kind "REQUEST" or "TASK"; time "" for all, else the one item; start/end bound the items' time. */
    @FormUrlEncoded
    @POST("task_request")
    Call<GetTaskRequestResponse> getTaskRequest(@Field("email") String email, @Field("password") String password,
                                                @Field("imei") String imei, @Field("type") String kind,
                                                @Field("time") String time, @Field("start_time") String startTime,
                                                @Field("end_time") String endTime);

    @POST("task_request/add")
    Call<GetTaskRequestResponse> addNewTaskRequest(@Query("email") String email, @Query("password") String password,
                                                   @Query("imei") String imei, @Query("time") String time,
                                                   @Query("type") String kind, @Body TaskRequestData body);

    @POST("task_request/update")
    Call<GetTaskRequestResponse> updateTaskRequest(@Query("email") String email, @Query("password") String password,
                                                   @Query("imei") String imei, @Query("time") String time,
                                                   @Query("type") String kind, @Body TaskRequestData body);

    @FormUrlEncoded
    @POST("task_request/delete")
    Call<GetTaskRequestResponse> deleteTaskRequest(@Field("email") String email, @Field("password") String password,
                                                   @Field("imei") String imei, @Field("time") String time,
                                                   @Field("type") String kind);

    @Multipart
    @POST("image/upload")
    Call<UploadImageResponse> uploadImageToServer(@Query("email") String email, @Query("password") String password,
                                                  @Query("imei") String imei, @Query("attachment_id") String attachmentId,
                                                  @Part MultipartBody.Part image);

    @FormUrlEncoded
    @POST("device/rename")
    Call<UpdateChildNameResponce> getUpdateChildNameResponce(@Field("auth_id") String authId, @Field("email") String email,
                                                             @Field("password") String password, @Field("imei") String imei,
                                                             @Field("friendly_name") String friendlyName);

    /** action "1" raises an SOS for the device, "0" (Config.DISABLE) clears it. */
    @FormUrlEncoded
    @POST("sos")
    Call<GetSOSResponce> getSOSResponce(@Field("email") String user, @Field("password") String password,
                                        @Field("imei") String imei, @Field("time") long time,
                                        @Field("action") String action);

    /** The account a child device is registered under. */
    @FormUrlEncoded
    @POST("user_info")
    Call<UserInfoRequest.Response> getUserInfo(@Field("imei") String imei);
}
