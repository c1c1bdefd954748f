/*
 * Room stores one row per insert, with a generated id and the whole profile list in one JSON
 * column through the converter.
 */
package com.fendeto.RoomDatabase;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.fendeto.Models.ProfileDetailsModal;

import java.util.List;

/**
 * One saved copy of the member's profile list, kept so screens can show it before the backend answers.
 */
@Entity(tableName = "profile_detail_list")
@TypeConverters(ProfileDetailConverter.class)
public class ProfileDetailListTable {
    /**
     * Left at 0 before insert, which Room treats as unset and replaces with the next id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public List<ProfileDetailsModal> profileDetailsModals;

    public ProfileDetailListTable(List<ProfileDetailsModal> profileDetailsModals) {
        this.profileDetailsModals = profileDetailsModals;
    }

    public List<ProfileDetailsModal> getProfileDetailsModals() {
        return profileDetailsModals;
    }
}
