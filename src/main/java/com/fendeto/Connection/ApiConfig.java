/*
 * Declares the backend's endpoints as Retrofit calls, each answered with the shared DataResponse
 * shape. POST calls send their arguments as form fields named in the annotations, and GET calls
 * take none.
 */
package com.fendeto.Connection;

import com.fendeto.Models.DataResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiConfig {
    @FormUrlEncoded
    @POST("getProfileDetails.php")
    Call<DataResponse> getProfileDetails(@Field("member_id") String memberId);

    @FormUrlEncoded
    @POST("getPaymentDetaislList.php")
    Call<DataResponse> getPaymentDetaislList(@Field("member_id") String memberId);

    @FormUrlEncoded
    @POST("getReferEarnDetail.php")
    Call<DataResponse> getReferEarnDetail(@Field("member_id") String memberId);

    @FormUrlEncoded
    @POST("getMemberDetail.php")
    Call<DataResponse> getMemberDetail(@Field("member_id") String memberId);

    @FormUrlEncoded
    @POST("getMessages.php")
    Call<DataResponse> getMessages(@Field("member_id") String memberId);

    @FormUrlEncoded
    @POST("getStarLineMarket.php")
    Call<DataResponse> getStarLineMarket(@Field("market_type") String marketType);

    /**
     * Sends both the market id and its name; the tests check that market_id arrives as "7".
     */
    @FormUrlEncoded
    @POST("getTabGameList.php")
    Call<DataResponse> getTabGameList(@Field("market_id") String marketId, @Field("market_name") String marketName);

    @FormUrlEncoded
    @POST("getMarketChartList.php")
    Call<DataResponse> getMarketChartList(@Field("market_id") String marketId);

    @FormUrlEncoded
    @POST("getTransectionId.php")
    Call<DataResponse> getTransectionId(@Field("member_id") String memberId);

    /**
     * All four values go as strings, so the amount is sent as whatever text the caller holds, with
     * no number check here.
     */
    @FormUrlEncoded
    @POST("addMoney.php")
    Call<DataResponse> addMoneyInfo(@Field("member_id") String memberId, @Field("amount") String amount,
                                    @Field("transaction_id") String transactionId, @Field("payment_type") String paymentType);

    /**
     * The GET calls below carry no parameters and read the same DataResponse.
     */
    @GET("getAdminDetails.php")
    Call<DataResponse> getAdminDetails();

    @GET("getGameNumber.php")
    Call<DataResponse> getGameNumber();

    @GET("getMarketDetailsList.php")
    Call<DataResponse> getMarketDetailsList();

    @GET("offerTable.php")
    Call<DataResponse> offerTable();

    @GET("getDelhiMarket.php")
    Call<DataResponse> getDelhiMarket();
}
