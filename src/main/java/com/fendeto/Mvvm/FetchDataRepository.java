/*
 * Loads app data from a Retrofit API and publishes it through static MutableLiveData holders that
 * every DataViewModel shares. The constructor stores the context and reads the customer id from
 * the "CustomerDetails" preferences. It creates each holder only if it is still null and starts
 * the first load for a few of them. Each static fetch method builds an ApiConfig client, enqueues
 * one call, and on a case-insensitive "success" status calls setValue on one or more holders. The
 * per-customer requests use the static customer id, so a repository must be constructed, or
 * getMessages called, before those requests.
 */
package com.fendeto.Mvvm;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.fendeto.Connection.ApiConfig;
import com.fendeto.Connection.AppConfig;
import com.fendeto.Models.AdminDetaisModel;
import com.fendeto.Models.BannerModel;
import com.fendeto.Models.DataResponse;
import com.fendeto.Models.GameNumberModel;
import com.fendeto.Models.MarketListModel;
import com.fendeto.Models.MemberDetailModel;
import com.fendeto.Models.Message;
import com.fendeto.Models.PaymentDetailsModel;
import com.fendeto.Models.ProfileDetailsModal;
import com.fendeto.Models.ReferDetailModel;
import com.fendeto.Models.StarLineMarketModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FetchDataRepository {
    /**
     * Overwritten by each construction. The callbacks use it for Toasts, and from DataViewModel it
     * is the Application.
     */
    public static Context context;
    /**
     * Empty string when no CustomerId is stored. It is sent with the profile, payment, refer,
     * member and message requests.
     */
    public static String customerid;
    public static MutableLiveData<List<ProfileDetailsModal>> profiledetailmodel;
    public static MutableLiveData<List<PaymentDetailsModel>> paymentdetailmodel;
    /**
     * Filled from the first admin record by getAdminDetails.
     */
    public static MutableLiveData<String> whatspno;
    public static MutableLiveData<List<ReferDetailModel>> referdetailmodel;
    public static MutableLiveData<List<AdminDetaisModel>> admindetailmodel;
    /**
     * These five holders are always filled together, from a single singleDigite response.
     */
    public static MutableLiveData<List<GameNumberModel>> singledigitmodel;
    public static MutableLiveData<List<GameNumberModel>> doubledigitmodel;
    public static MutableLiveData<List<GameNumberModel>> singlepanamdoel;
    public static MutableLiveData<List<GameNumberModel>> doublepanamodel;
    public static MutableLiveData<List<GameNumberModel>> triplepanamodel;
    public static MutableLiveData<List<MarketListModel>> marketlistmodel;
    public static MutableLiveData<List<BannerModel>> bannermodel;
    public static MutableLiveData<List<MemberDetailModel>> memberdetailmodel;
    public static MutableLiveData<List<Message>> message;
    public static MutableLiveData<List<StarLineMarketModel>> starlinemarketlist;
    public static MutableLiveData<List<MarketListModel>> delhimarketlistmodel;
    public static MutableLiveData<String> centerstatus;
    public static MutableLiveData<String> Latitude;
    /**
     * Written only by getDelhiMarket, from the same response as delhimarketlistmodel.
     */
    public static MutableLiveData<String> delhirate;
    /**
     * Written only by profileDetails, from the first profile in the list.
     */
    public static MutableLiveData<String> walletbalance;

    public FetchDataRepository(Context context) {
        FetchDataRepository.context = context;
        // Read again on every construction, so a newly stored customer id is used by later
        // requests.
        customerid = context.getSharedPreferences("CustomerDetails", Context.MODE_PRIVATE).getString("CustomerId", "");
        // The LiveData holders are shared statics; they are created once and some load their first data here
        if(profiledetailmodel == null)
        {
            profiledetailmodel = new MutableLiveData<>();
        }
        if(paymentdetailmodel == null)
        {
            paymentdetailmodel = new MutableLiveData<>();
        }
        if(whatspno == null)
        {
            whatspno = new MutableLiveData<>();
        }
        if(referdetailmodel == null)
        {
            referdetailmodel = new MutableLiveData<>();
        }
        if(admindetailmodel == null)
        {
            admindetailmodel = new MutableLiveData<>();
            // Written by both getAdminDetailsall and getAdminDetails, which call the same
            // endpoint.
            getAdminDetailsall();
        }
        if(singledigitmodel == null)
        {
            singledigitmodel = new MutableLiveData<>();
            // The callback also writes doubledigitmodel and the pana holders created further down.
            // The call is asynchronous, so those holders exist by the time the response is
            // delivered.
            singleDigite();
        }

        if(doubledigitmodel == null)
        {
            doubledigitmodel = new MutableLiveData<>();

        }

        if(singlepanamdoel == null)
        {
            singlepanamdoel = new MutableLiveData<>();
        }

        if(doublepanamodel == null)
        {
            doublepanamodel = new MutableLiveData<>();
        }

        if(triplepanamodel == null)
        {
            triplepanamodel = new MutableLiveData<>();
        }

        if(marketlistmodel == null) {
            marketlistmodel = new MutableLiveData<>();
            // Like the loads above, this runs only when the holder is first created, so the list
            // is fetched once per process unless a getter asks again.
            marketListModel();
        }

        if(bannermodel == null)
        {
            bannermodel = new MutableLiveData<>();
            getsliderimages();
        }

        if(memberdetailmodel == null)
        {
            memberdetailmodel = new MutableLiveData<>();
        }

        if(message == null)
        {
            message = new MutableLiveData<>();
        }
        if(delhimarketlistmodel == null)
        {
            delhimarketlistmodel = new MutableLiveData<>();
        }

        if(starlinemarketlist == null)
        {
            starlinemarketlist = new MutableLiveData<>();
        }

        if(delhirate == null)
        {
            delhirate = new MutableLiveData<>();
        }

        if(walletbalance == null)
        {
            walletbalance = new MutableLiveData<>();
        }
        }

    public static void profileDetails()
    {
        ApiConfig getResponse = AppConfig.getRetrofit().create(ApiConfig.class);
        // Uses the customer id captured at construction, or the one last refreshed by getMessages.
        Call<DataResponse> call = getResponse.getProfileDetails(customerid);
        call.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    String status = response.body().getStatus();

                    if (status.equalsIgnoreCase("success")) {
                        // API call successful and data available
                        List<ProfileDetailsModal> profiles = response.body().getProfileDetailsModals();
                        // The list is published even when it is null or empty, which replaces any
                        // earlier profiles.
                        profiledetailmodel.setValue(profiles);
                        // With no profile record, walletbalance keeps its previous value.
                        if (profiles != null && !profiles.isEmpty()) {
                            walletbalance.setValue(profiles.get(0).getMember_wallet_balance());
                        }
                    } else {
                        // API returned a non-success status
                        Log.w("FetchDataRepository", "\u00e2\u0161\u00a0\u00ef\u00b8\u008f Profile details API returned non-success status: " + status);
                        // The null check avoids a Toast before any repository has set the context.
                        if (context != null) {
                            Toast.makeText(context, "Account status issue. Please contact support.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // HTTP error or empty response body
                    Log.e("FetchDataRepository", "\u00e2\u009d\u0152 Profile details API failed: " + (response.isSuccessful() ? "Response body null" : response.code()));
                    if (context != null) {
                        Toast.makeText(context, "Unable to fetch account details. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                Log.e("FetchDataRepository", "\u00e2\u009d\u0152 Network error fetching profile details: " + t.getMessage());
                if (context != null) {
                    Toast.makeText(context, "Network error. Please check your connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void fetchSavePaymentList()
    {
        ApiConfig apiConfig=AppConfig.getRetrofit().create(ApiConfig.class);
        Call<DataResponse> call=apiConfig.getPaymentDetaislList(customerid);
        call.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                // A non-success status is ignored silently, and the payment list keeps its last
                // value.
                if(response.isSuccessful() && response.body()!=null && response.body().getStatus()!=null)
                {
                    if(response.body().getStatus().equalsIgnoreCase("success"))
                    {
                       paymentdetailmodel.setValue(response.body().getMemberPaymentList());
                    }
                }
            }
            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                // Only network failures are reported to the user. HTTP errors produce no message.
                Toast.makeText(context, "Network Connection Failure", Toast.LENGTH_SHORT).show();

            }
        });
    }


    public static void getAdminDetailsall()
    {
        ApiConfig apiConfig=AppConfig.getRetrofit().create(ApiConfig.class);
        Call<DataResponse> call=apiConfig.getAdminDetails();
        call.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                if(response.isSuccessful())
                {
                    // Both branches publish the same list, so any successful HTTP response updates
                    // the holder whatever the status.
                    if(response.body().getStatus().equalsIgnoreCase("success"))
                    {
                        admindetailmodel.setValue(response.body().getAdminDetaisModels());
                    }
                    else
                    {
                        admindetailmodel.setValue(response.body().getAdminDetaisModels());
                    }
                }
            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {

            }
        });
    }



    /**
     * This uses the same endpoint as getAdminDetailsall and writes the same holder. Every branch
     * publishes the list, whatever the status, and the first record's WhatsApp number.
     */
    public static void getAdminDetails()
    {
        ApiConfig apiConfig=AppConfig.getRetrofit().create(ApiConfig.class);
        Call<DataResponse> call=apiConfig.getAdminDetails();
        call.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                if(response.isSuccessful())
                {
                    if(response.body().getStatus().equalsIgnoreCase("success"))
                    {
                        if(response.body().getStatus().equalsIgnoreCase("success"))
                        {
                            admindetailmodel.setValue(response.body().getAdminDetaisModels());
                        }
                        else
                        {
                            admindetailmodel.setValue(response.body().getAdminDetaisModels());
                        }
                    }
                    else
                    {
                        admindetailmodel.setValue(response.body().getAdminDetaisModels());
                    }
                    // The list is read again from the same body. When it is null or empty,
                    // whatspno keeps its previous number.
                    List<AdminDetaisModel> admins = response.body().getAdminDetaisModels();
                    if (admins != null && !admins.isEmpty()) {
                        whatspno.setValue(admins.get(0).getWhatsappNumber());
                    }
                }
            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {

            }
        });
    }

    public static void getReferEarnDetail()
    {
        ApiConfig apiConfig=AppConfig.getRetrofit().create(ApiConfig.class);
        Call<DataResponse> call=apiConfig.getReferEarnDetail(customerid);
        call.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                if(response.isSuccessful())
                {
                    // Both branches publish the refer list, so the status does not change what
                    // observers receive.
                    if(response.body().getStatus().equalsIgnoreCase("success"))
                    {
                        referdetailmodel.setValue(response.body().getReferDetailModels());
                    }
                    else
                    {
                        referdetailmodel.setValue(response.body().getReferDetailModels());
                    }
                }
            }
            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
            }
        });
    }

    public static void singleDigite()
    {
        ApiConfig apiConfig=AppConfig.getRetrofit().create(ApiConfig.class);
        Call<DataResponse> call=apiConfig.getGameNumber();
        call.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                if(response.isSuccessful())
                {
                    // All five lists arrive in one body and are published together. On a
                    // non-success status or HTTP error, none of the five holders changes.
                    if(response.body().getStatus().equalsIgnoreCase("success"))
                    {
                        singledigitmodel.setValue(response.body().getSingledigitlist());
                        doubledigitmodel.setValue(response.body().getDoubledigitlist());
                        singlepanamdoel.setValue(response.body().getSinglepanalist());
                        doublepanamodel.setValue(response.body().getDoublepanalist());
                        triplepanamodel.setValue(response.body().getTriplepanalist());
                    }
                }
            }
            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
            }
        });
    }

    public static void marketListModel()
    {
        // Trace output goes to standard output, not to the Android log.
        System.out.println("\u00c3\u00b0\u00c5\u00b8\u00e2\u20ac\u009d\u00c2\u008d FetchDataRepository.marketListModel() called");
        ApiConfig apiConfig=AppConfig.getRetrofit().create(ApiConfig.class);
        Call<DataResponse> call=apiConfig.getMarketDetailsList();
        call.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                System.out.println("\u00c3\u00b0\u00c5\u00b8\u00e2\u20ac\u009d\u00c2\u008d Market API Response: " + response.isSuccessful());
                if(response.isSuccessful())
                {
                    String status = response.body().getStatus();
                    System.out.println("\u00c3\u00b0\u00c5\u00b8\u00e2\u20ac\u009d\u00c2\u008d Market API Status: " + status);
                    if(status.equalsIgnoreCase("success")) {
                        // This size log and the setValue below read the same market list from the
                        // body.
                        System.out.println("\u00c3\u00b0\u00c5\u00b8\u00e2\u20ac\u009d\u00c2\u008d Market List Size: " + response.body().getMarketList().size());
                        marketlistmodel.setValue(response.body().getMarketList());
                    }
                    else
                    {
                        System.out.println("\u00c3\u00a2\u00c2\u009d\u00c5\u2019 Market API Error: " + response.body().getMessage());
                        // The user is told there are no markets, and marketlistmodel keeps its
                        // previous list.
                        Toast.makeText(context, "No Any Market", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // An HTTP error is only printed. The user sees no message.
                    System.out.println("\u00c3\u00a2\u00c2\u009d\u00c5\u2019 Market API Failed: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                System.out.println("\u00c3\u00a2\u00c2\u009d\u00c5\u2019 Market API Network Error: " + t.getMessage());
                Toast.makeText(context, "Network Connection Failure", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void getsliderimages()
    {
        ApiConfig apiConfig=AppConfig.getRetrofit().create(ApiConfig.class);
        Call<DataResponse> call=apiConfig.offerTable();
        call.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                // On a non-success status the banner list keeps its previous value. Only network
                // failures show a Toast.
                if(response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success")) {
                    bannermodel.setValue(response.body().getBannerModels());
                }
            }
            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                Toast.makeText(context, "Network Connection Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void getMemberDetail()
    {
        ApiConfig apiConfig=AppConfig.getRetrofit().create(ApiConfig.class);
        // Sends the static customer id, so a login stored after the last construction is missed
        // unless getMessages has refreshed it.
        Call<DataResponse> call=apiConfig.getMemberDetail(customerid);
        call.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                if(response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success"))
                {
                    memberdetailmodel.setValue(response.body().getMemberDetailModels());

                }
            }
            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                Toast.makeText(context, "Network Connection Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void getMessages(Context context)
    {
        // Refreshes the shared customer id from the given context, which also changes the id sent
        // by every other per-customer request.
        customerid = context.getSharedPreferences("CustomerDetails", Context.MODE_PRIVATE).getString("CustomerId", "");
        ApiConfig apiConfig=AppConfig.getRetrofit().create(ApiConfig.class);
        Call<DataResponse> call=apiConfig.getMessages(customerid);
        call.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                if(response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success"))
                {
                    message.setValue(response.body().getMessages());
                }
            }
            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                // This context is the method parameter, which shadows the static field.
                Toast.makeText(context, "Network Connection Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void getStarLineMarket(String strmarkettype)
    {
        ApiConfig apiConfig=AppConfig.getRetrofit().create(ApiConfig.class);
        // Every market type writes the same holder. If two types are requested back to back,
        // observers end up with whichever response arrives last.
        Call<DataResponse> call=apiConfig.getStarLineMarket(strmarkettype);
        call.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {

                if(response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success"))
                {
                    starlinemarketlist.setValue(response.body().getStarLineMarketList());
                }
            }
            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {

            }
        });
    }

    public static void getDelhiMarket()
    {
        ApiConfig apiConfig=AppConfig.getRetrofit().create(ApiConfig.class);
        Call<DataResponse> call=apiConfig.getDelhiMarket();
        call.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                if(response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success"))
                {
                    // The list and the rate come from the same response and change together. A
                    // failed or non-success call updates neither.
                    delhimarketlistmodel.setValue(response.body().getMarketList());
                    delhirate.setValue(response.body().getDelhiRate());
                }
            }
            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {

            }
        });
    }

}
