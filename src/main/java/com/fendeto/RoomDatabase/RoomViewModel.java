/*
 * Opens the shared database with the application and passes writes and reads through its DAO.
 */
package com.fendeto.RoomDatabase;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * The screens' access to the local database: saves profile lists and reads them back, newest first.
 */
public class RoomViewModel extends AndroidViewModel {
    private final AppDatabase database;

    public RoomViewModel(@NonNull Application application) {
        super(application);
        database = AppDatabase.getInstance(application);
    }

    public void InsertProfileDetailList(ProfileDetailListTable table) {
        // Runs the insert on Room's query executor, since Room refuses database work on the main
        // thread; the method returns before the row exists.
        database.getQueryExecutor().execute(() -> database.profileDetailDao().insert(table));
    }

    /**
     * Observers get the rows once Room has queried them, then again after each insert.
     */
    public LiveData<List<ProfileDetailListTable>> getprofiledetailslist() {
        return database.profileDetailDao().getAll();
    }
}
