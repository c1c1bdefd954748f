/*
 * Holds the wallet balance from profile_details as text, such as "250".
 */
package com.fendeto.Models;

public class ProfileDetailsModal {
    String member_wallet_balance;

    public String getMember_wallet_balance() {
        return member_wallet_balance;
    }
}
