/*
 * One game tab of a market, filled by Gson or the setters. Only the tab game name is read back,
 * for the tab title.
 */
package com.fendeto.Models;

public class TabGameList {
    String market_game_id, tab_game_name;

    public void setMarket_game_id(String market_game_id) {
        this.market_game_id = market_game_id;
    }

    public String getTab_game_name() {
        return tab_game_name;
    }

    public void setTab_game_name(String tab_game_name) {
        this.tab_game_name = tab_game_name;
    }
}
