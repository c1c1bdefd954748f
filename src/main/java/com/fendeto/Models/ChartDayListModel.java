/*
 * Gson fills the date and three panel strings from one day object of a chart week; any key absent
 * from the JSON leaves its field null.
 */
package com.fendeto.Models;

/**
 * One day of a market chart. The date reads like "Saturday(05 Jul 25)".
 */
public class ChartDayListModel {
    String date, panelfirst, panelsecond, panelthird;

    public String getDate() {
        return date;
    }

    public String getPanelfirst() {
        return panelfirst;
    }

    public String getPanelsecond() {
        return panelsecond;
    }

    public String getPanelthird() {
        return panelthird;
    }
}
