/*
 * Room database holding only the app_setting table, built once per process by getDatabase and
 * shared by every caller of clockDao.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {AppSetting.class}, version = 1, exportSchema = false)
public abstract class SinkAppDatabase extends RoomDatabase
{
    // volatile makes the second, unlocked check see a fully built instance.
    private static volatile SinkAppDatabase INSTANCE;

    public abstract ClockDao clockDao();

    // One instance for the whole process, built on first use.
    public static SinkAppDatabase getDatabase(final Context context)
    {
        if (INSTANCE == null) {
            synchronized (SinkAppDatabase.class) {
                if (INSTANCE == null) {
                    // The application context is kept so the process-wide instance holds no
                    // activity.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            SinkAppDatabase.class, "sink_app_database")
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
