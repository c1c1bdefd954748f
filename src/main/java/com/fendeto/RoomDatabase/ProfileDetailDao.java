/*
 * Inserts profile rows and reads them all, highest id first; the LiveData query reruns whenever
 * the table changes.
 */
package com.fendeto.RoomDatabase;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ProfileDetailDao {
    @Insert
    void insert(ProfileDetailListTable table);

    @Query("SELECT * FROM profile_detail_list ORDER BY id DESC")
    LiveData<List<ProfileDetailListTable>> getAll();
}
