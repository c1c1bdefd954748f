/*
 * Gson fills only the fields whose keys appear in an answer, so every getter returns null for a
 * list that call did not send. Callers must check status and null before reading. Getter names
 * differ from the JSON keys, as with getMemberPaymentList for payment_list, and only the field
 * names count for parsing.
 */
package com.fendeto.Models;

import java.util.List;

/**
 * The one answer shape of every backend call: a status ("success" or "failure"), a message, and
 * whichever lists or values that call fills.
 */
public class DataResponse {
    /**
     * delhi_rate and transection_id are single strings, not lists, and stay null unless the answer
     * carries them.
     */
    String status, message, delhi_rate, transection_id;
    List<ProfileDetailsModal> profile_details;
    List<PaymentDetailsModel> payment_list;
    List<AdminDetaisModel> admin_details;
    List<ReferDetailModel> refer_details;
    /**
     * Six game-number lists share one element type; the tests fill number_list with three empty
     * objects and expect three entries.
     */
    List<GameNumberModel> single_digit, double_digit, single_pana, double_pana, triple_pana, number_list;
    List<MarketListModel> market_list;
    List<BannerModel> banners;
    List<MemberDetailModel> member_details;
    List<Message> messages;
    List<StarLineMarketModel> starline_markets;
    /**
     * A list of weeks, each a list of days; the chart tests send [[day],[day,day]], and they
     * expect [] or [[],[]] to show as no data.
     */
    List<List<ChartDayListModel>> chart;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<ProfileDetailsModal> getProfileDetailsModals() {
        return profile_details;
    }

    public List<PaymentDetailsModel> getMemberPaymentList() {
        return payment_list;
    }

    public List<AdminDetaisModel> getAdminDetaisModels() {
        return admin_details;
    }

    public List<ReferDetailModel> getReferDetailModels() {
        return refer_details;
    }

    public List<GameNumberModel> getSingledigitlist() {
        return single_digit;
    }

    public List<GameNumberModel> getDoubledigitlist() {
        return double_digit;
    }

    public List<GameNumberModel> getSinglepanalist() {
        return single_pana;
    }

    public List<GameNumberModel> getDoublepanalist() {
        return double_pana;
    }

    public List<GameNumberModel> getTriplepanalist() {
        return triple_pana;
    }

    public List<GameNumberModel> getNumberList() {
        return number_list;
    }

    public List<MarketListModel> getMarketList() {
        return market_list;
    }

    public List<BannerModel> getBannerModels() {
        return banners;
    }

    public List<MemberDetailModel> getMemberDetailModels() {
        return member_details;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public List<StarLineMarketModel> getStarLineMarketList() {
        return starline_markets;
    }

    public String getDelhiRate() {
        return delhi_rate;
    }

    public List<List<ChartDayListModel>> getChartdaylistmodel() {
        return chart;
    }

    public String getTransection_id() {
        return transection_id;
    }
}
