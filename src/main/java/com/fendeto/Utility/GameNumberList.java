/*
 * Holds one static list reference shared by all screens. Set replaces it, and get returns the same
 * object that was set, or null before any set.
 */
package com.fendeto.Utility;

import com.fendeto.Models.GameNumberModel;

import java.util.List;

/**
 * Process-wide holder of the game numbers, so every screen reads the list one screen fetched.
 */
public class GameNumberList {
    private static List<GameNumberModel> gameNumberList;

    public static List<GameNumberModel> getGameNumberList() {
        return gameNumberList;
    }

    public static void setGameNumberList(List<GameNumberModel> list) {
        gameNumberList = list;
    }
}
