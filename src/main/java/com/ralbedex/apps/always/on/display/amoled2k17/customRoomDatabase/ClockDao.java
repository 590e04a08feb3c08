/*
 * Room DAO over app_setting. getAllSettings is observed and emits again whenever the table
 * changes, while the other methods are blocking calls that must run off the main thread.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ClockDao
{
    @Query("SELECT * FROM app_setting")
    LiveData<List<AppSetting>> getAllSettings();

    // Read off the main thread by EdgeLightNotifier; null when the app is not chosen.
    @Query("SELECT * FROM app_setting WHERE packageName = :name")
    AppSetting getByName(String name);

    /**
     * REPLACE overwrites an existing row of the same package, colours included.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AppSetting setting);

    /**
     * An UPDATE for a package that has no row changes nothing and raises no error.
     */
    @Query("UPDATE app_setting SET primaryValue = :value WHERE packageName = :name")
    void updatePrimaryValue(String name, int value);

    @Query("UPDATE app_setting SET secondaryValue = :value WHERE packageName = :name")
    void updateSecondaryValue(String name, int value);

    @Query("DELETE FROM app_setting WHERE packageName = :name")
    void deleteByName(String name);
}
