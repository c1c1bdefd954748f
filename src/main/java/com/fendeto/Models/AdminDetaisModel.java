/*
 * Holds one admin record as Gson fills it from the admin_details list. Gson maps by field name
 * here, so each field name must match its JSON key, and every value, limits included, stays a
 * string.
 */
package com.fendeto.Models;

/**
 * The admin record: deposit limits, the UPI ids and notes for each payment app, and contacts.
 */
public class AdminDetaisModel {
    String admin_name, upi_id, phonpe_upiid, paytm_upiid, otherupi_id;
    String phonepe_upinote, paytm_upinote, other_paynote;
    /**
     * Deposit limits arrive as text, so a caller comparing amounts has to parse them and handle
     * blank or null values.
     */
    String min_deposit_rate, max_deposite_rate, whatsappNumber;

    public String getAdmin_name() {
        return admin_name;
    }

    public String getUpi_id() {
        return upi_id;
    }

    public String getPhonpe_upiid() {
        return phonpe_upiid;
    }

    public String getPaytm_upiid() {
        return paytm_upiid;
    }

    public String getOtherupi_id() {
        return otherupi_id;
    }

    public String getPhonepe_upinote() {
        return phonepe_upinote;
    }

    public String getPaytm_upinote() {
        return paytm_upinote;
    }

    public String getOther_paynote() {
        return other_paynote;
    }

    public String getMin_deposit_rate() {
        return min_deposit_rate;
    }

    public String getMax_deposite_rate() {
        return max_deposite_rate;
    }

    public String getWhatsappNumber() {
        return whatsappNumber;
    }
}
