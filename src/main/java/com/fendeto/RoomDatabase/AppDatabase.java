/*
 * Keeps one Room database per process, opened on first request with the application context so no
 * activity is held. The synchronized method stops two threads from building two instances.
 */
package com.fendeto.RoomDatabase;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;

@Database(entities = {ProfileDetailListTable.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends androidx.room.RoomDatabase {
    private static AppDatabase instance;

    public abstract ProfileDetailDao profileDetailDao();

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "fendeto.db").build();
        }
        return instance;
    }
}
