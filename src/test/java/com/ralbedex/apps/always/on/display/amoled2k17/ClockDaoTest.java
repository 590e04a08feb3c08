/*
 * Checks ClockDao against an in-memory SinkAppDatabase: rows go in through insert,
 * updatePrimaryValue, updateSecondaryValue and deleteByName, and are read back only through the
 * LiveData from getAllSettings. setUp builds the database with a same-thread query executor and
 * keeps the LiveData observed. That lets stored() idle the main looper and read the latest list,
 * and tearDown closes the database after each test.
 */
package com.ralbedex.apps.always.on.display.amoled2k17;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase.AppSetting;
import com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase.ClockDao;
import com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase.SinkAppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ClockDaoTest {

    private SinkAppDatabase db;
    private ClockDao dao;
    private LiveData<List<AppSetting>> clocks;

    @Before
    public void setUp() {
        // Queries run on the test's thread, so the list is read as soon as the main looper idles.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SinkAppDatabase.class)
                .allowMainThreadQueries().setQueryExecutor(Runnable::run).build();
        dao = db.clockDao();
        clocks = dao.getAllSettings();
        // An empty observer keeps the LiveData active; without an observer it would not run its
        // query, and getValue would stay null.
        clocks.observeForever(list -> { });
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void insertAddsAnAppOrReplacesItsRow() {
        dao.insert(setting("com.a", 1, 2));
        dao.insert(setting("com.b", 3, 4));
        // Inserting com.a a second time replaces its row instead of adding another, so the map
        // shows 5/6 for it.
        dao.insert(setting("com.a", 5, 6));
        assertEquals("{com.a=5/6, com.b=3/4}", stored());
    }

    @Test
    public void updatesSetOneColourOfOneAppAndDeleteRemovesOnlyThatApp() {
        dao.insert(setting("com.a", 1, 2));
        dao.insert(setting("com.b", 3, 4));
        // Each update changes one column of one package and leaves the other package's row as it
        // was.
        dao.updatePrimaryValue("com.a", 7);
        dao.updateSecondaryValue("com.b", 8);
        assertEquals("{com.a=7/2, com.b=3/8}", stored());

        dao.deleteByName("com.a");
        // Deleting a package that has no row changes nothing and does not fail.
        dao.deleteByName("com.missing");
        assertEquals("{com.b=3/8}", stored());
    }

    private static AppSetting setting(String packageName, int primary, int secondary) {
        AppSetting setting = new AppSetting();
        setting.packageName = packageName;
        setting.primaryValue = primary;
        setting.secondaryValue = secondary;
        return setting;
    }

    /** The rows getAllSettings delivers, as package=primary/secondary. */
    private String stored() {
        ShadowLooper.idleMainLooper();
        // The TreeMap sorts entries by package name, so the string is the same whatever order the
        // rows arrive in.
        TreeMap<String, String> rows = new TreeMap<>();
        for (AppSetting setting : clocks.getValue()) {
            rows.put(setting.packageName, setting.primaryValue + "/" + setting.secondaryValue);
        }
        return rows.toString();
    }
}
