package com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Wraps ClockDao so every write runs in its own AsyncTask off the main thread, while reads go
 * through one LiveData taken at construction.
 */
public class ClockRepository
{
    // Room database lerini yönetyen sınıf, bu sınıf ile veri tabanından veri ekle,sil ve arama işlemleri gerçekleşecek.

    private LiveData<List<AppSetting>> settings;
    public ClockDao dao;

    public ClockRepository(Application application)
    {
        // Room veritabanı için initialize işlemleri
        SinkAppDatabase db = SinkAppDatabase.getDatabase(application);
        dao = db.clockDao();
        // Queried once here; getSettings always hands back this same LiveData instance.
        settings = dao.getAllSettings();
    }

    // Asenkron bir şekilde veri ekleme işlemlerini yapan Insert sınıfını başlatacak
    public void insert(AppSetting setting)
    {
        // A new task is made per call because an AsyncTask instance can run only once; this method
        // returns before the insert reaches the database.
        new InsertClockTask(dao).execute(setting);
    }
    // Asenkron bir şekilde veri güncelleme işlemlerini yapan UpdatePrimaryTask sınıfını başlatacak
    public void updatePrimaryValue(String name,int value)
    {
        // Name and value go in through the task constructor, so execute() is called with no params.
        new UpdatePrimaryTask(dao,name,value).execute();
    }
    public void updateSecondaryValue(String name,int value)
    {
        new UpdateSecondaryTask(dao,name,value).execute();
    }
    // Veri tabanındaki tüm kayıtları içeren LiveData'yı döndürecek
    LiveData<List<AppSetting>> getSettings()
    {
        return settings;
    }
    public void deleteByName(String name)
    {
        new DeleteClockTask(dao,name).execute();
    }




    // arka planda veri tabanına veri ekleyecek sınıf
    private static class InsertClockTask extends AsyncTask<AppSetting, Void, Void>
    {


        /**
         * The task is static and keeps only the DAO, so it holds no reference to the repository
         * while it runs.
         */
        private ClockDao dao;

        InsertClockTask(ClockDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final AppSetting... params)
        {

            // Only the first argument is inserted; insert always passes exactly one record.
            dao.insert(params[0]);
            return null;
        }
    }
    // arka planda veri tabanındaki veriyi güncelleyecek sınıf
    private static class UpdatePrimaryTask extends AsyncTask<AppSetting, Void, Void>
    {
        String name;
        int value;
        private ClockDao dao;

        UpdatePrimaryTask(ClockDao dao, String name, int value) {
            this.dao = dao;
            this.name = name;
            this.value=value;
        }

        /**
         * The params array is empty here and unused; the update works only from the constructor
         * fields.
         */
        @Override
        protected Void doInBackground(final AppSetting... params)
        {

            dao.updatePrimaryValue(name,value);
            return null;
        }
    }
    // arka planda veri tabanındaki veriyi güncelleyecek sınıf
    private static class UpdateSecondaryTask extends AsyncTask<AppSetting, Void, Void>
    {
        String name;
        int value;
        private ClockDao dao;

        UpdateSecondaryTask(ClockDao dao, String name, int value) {
            this.dao = dao;
            this.name = name;
            this.value=value;
        }

        @Override
        protected Void doInBackground(final AppSetting... params)
        {

            dao.updateSecondaryValue(name,value);
            return null;
        }
    }

    private static class DeleteClockTask extends AsyncTask<AppSetting, Void, Void>
    {
        String name;

        private ClockDao dao;

        DeleteClockTask(ClockDao dao,String name) {
            this.dao = dao;
            this.name = name;

        }

        @Override
        protected Void doInBackground(final AppSetting... params)
        {

            dao.deleteByName(name);
            return null;
        }
    }





}
