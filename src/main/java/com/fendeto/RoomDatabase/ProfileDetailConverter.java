/*
 * Room calls these methods to turn the entity's List field into text and back with Gson. The
 * TypeToken keeps the element type, so reading yields ProfileDetailsModal objects rather than
 * maps.
 */
package com.fendeto.RoomDatabase;

import androidx.room.TypeConverter;

import com.fendeto.Models.ProfileDetailsModal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stores the profile list as JSON text in one column.
 */
public class ProfileDetailConverter {
    @TypeConverter
    public static String fromList(List<ProfileDetailsModal> list) {
        return new Gson().toJson(list);
    }

    @TypeConverter
    public static List<ProfileDetailsModal> toList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<ProfileDetailsModal>>() {}.getType());
    }
}
