/*
 * Gives screens the repository's shared LiveData holders. Most getters first ask
 * FetchDataRepository to start an asynchronous request, then return the static holder that request
 * will fill, so the caller gets the object before the data arrives and must observe it. The
 * holders are static, so every DataViewModel returns the same instances, and a response started
 * from one screen updates observers on all of them. A few getters start no request and rely on
 * other calls, or on the repository constructor, to fill their holder.
 */
package com.fendeto.Mvvm;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.fendeto.Models.AdminDetaisModel;
import com.fendeto.Models.BannerModel;
import com.fendeto.Models.GameNumberModel;
import com.fendeto.Models.MarketListModel;
import com.fendeto.Models.MemberDetailModel;
import com.fendeto.Models.Message;
import com.fendeto.Models.PaymentDetailsModel;
import com.fendeto.Models.ProfileDetailsModal;
import com.fendeto.Models.ReferDetailModel;
import com.fendeto.Models.StarLineMarketModel;

import java.util.List;

public class DataViewModel extends AndroidViewModel {
    /**
     * Creating this repository also sets the repository's static context and customer id.
     */
    FetchDataRepository fetchDataRepository;
    public DataViewModel(Application application) {
        super(application);
        // The first construction in the process also starts the initial loads of admin details,
        // game numbers, the market list and banners. Later constructions start none of these
        // because the holders already exist.
        fetchDataRepository = new FetchDataRepository(application);
    }
    public LiveData<List<ProfileDetailsModal>> profileDetails()
    {
        fetchDataRepository.profileDetails();
        // The holder is returned before the response arrives, so it may still hold the previous
        // profile list until setValue runs.
        return FetchDataRepository.profiledetailmodel;
    }

    public LiveData<List<StarLineMarketModel>> getstarlinemarketlist(String strmarkettype)
    {
        fetchDataRepository.getStarLineMarket(strmarkettype);
        return FetchDataRepository.starlinemarketlist;
    }

    /**
     * Starts no request. The rate is published only by the response to getdelhimarket, so this
     * stays empty until that getter has been called and succeeded.
     */
    public LiveData<String> getdelhirate()
    {
        return FetchDataRepository.delhirate;
    }

    public LiveData<List<MarketListModel>> getMarketlistmodel()
    {
        fetchDataRepository.marketListModel();
        return FetchDataRepository.marketlistmodel;
    }

    public LiveData<List<MarketListModel>> getdelhimarket()
    {
        fetchDataRepository.getDelhiMarket();
        return  FetchDataRepository.delhimarketlistmodel;
    }

    /**
     * The given context is used to reread the customer id and to show the network error Toast.
     */
    public LiveData<List<Message>> getMessages(Context context)
    {
        fetchDataRepository.getMessages(context);
        return FetchDataRepository.message;
    }

    /**
     * Starts no request. Banners are fetched once, when the repository constructor first creates
     * the holder.
     */
    public LiveData<List<BannerModel>> getsliderimages()
    {
        return FetchDataRepository.bannermodel;
    }

    public LiveData<List<MemberDetailModel>> getMemberDetail()
    {
        fetchDataRepository.getMemberDetail();
        return FetchDataRepository.memberdetailmodel;
    }

    public LiveData<String> getAdminDetailswhatsp()
    {
        fetchDataRepository.getAdminDetails();
        // The same response also republishes admindetailmodel, so observers of getAdminDetailsall
        // are updated too.
        return FetchDataRepository.whatspno;
    }

    public LiveData<List<AdminDetaisModel>> getAdminDetailsall()
    {
        return FetchDataRepository.admindetailmodel;
    }

    public LiveData<List<GameNumberModel>> gettriplepanamodel()
    {
        // Each of the five number-list getters calls singleDigite, which fetches all five lists in
        // one response. Calling two of these getters therefore sends two identical requests.
        fetchDataRepository.singleDigite();
        return  FetchDataRepository.triplepanamodel;
    }

    public LiveData<List<ReferDetailModel>> getReferEarnDetail()
    {
        fetchDataRepository.getReferEarnDetail();
        return FetchDataRepository.referdetailmodel;
    }

    public LiveData<List<PaymentDetailsModel>> fetchSavePaymentList()
    {
        fetchDataRepository.fetchSavePaymentList();
        return FetchDataRepository.paymentdetailmodel;
    }


    public LiveData<List<GameNumberModel>> getdoubledigit()
    {
        fetchDataRepository.singleDigite();
        return  FetchDataRepository.doubledigitmodel;

    }
    public LiveData<List<GameNumberModel>> getdoublepanamodel()
    {
        fetchDataRepository.singleDigite();
        return  FetchDataRepository.doublepanamodel;
    }
    public LiveData<List<GameNumberModel>> getsinglepana()
    {
        fetchDataRepository.singleDigite();
        return  FetchDataRepository.singlepanamdoel;
    }
    public LiveData<List<GameNumberModel>> getsingledigit()
    {
        fetchDataRepository.singleDigite();
        return  FetchDataRepository.singledigitmodel;
    }
    public LiveData<List<AdminDetaisModel>> fetchadmindetailmodel()
    {
        fetchDataRepository.getAdminDetailsall();
        return  FetchDataRepository.admindetailmodel;
    }

    /**
     * Starts no request. The balance comes from the first profile record published by
     * profileDetails.
     */
    public LiveData<String> getwalletbalance()
    {
        return FetchDataRepository.walletbalance;
    }
}
