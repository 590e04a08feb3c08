package com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Survives configuration changes, so the repository and its LiveData are built once per ViewModel,
 * not once per Activity instance.
 */
public class ClockViewModel extends AndroidViewModel
{

    private ClockRepository repository;
    // Kayıtlar, sqlite sorgusundan döndürülen bir LiveData'dır
    private LiveData<List<AppSetting>> clocks;

    // constructor, verileri depolayan ve yöneten repositoryi başlatır
    public ClockViewModel(Application application)
    {
        super(application);
        repository = new ClockRepository(application);
        // kayıtları repositoryden alır
        clocks = repository.getClocks();
    }

    // Activity erişimli metodlar
    public void insert(AppSetting word)
    {
        // kaydı eklemesi için repositoryi tetikler.
        repository.insert(word);
    }
    public void deleteByName(String name)
    {
        // kaydı silmesi için repositoryi tetikler.
        repository.deleteByName(name);
    }
    public void updateTime(String name,int time)
    {
        // kaydı güncellemesi için repositoryi tetikler.
        repository.updateTime(name,time);
    }
    public void updateSchedule(String name,int time)
    {
        // kaydı güncellemesi için repositoryi tetikler.
        repository.updateSchedule(name,time);
    }
    /**
     * Returns the instance cached in the constructor, so observers that re-attach after a rotation
     * get the same stream.
     */
    public LiveData<List<AppSetting>> getClocks()
    {
        return clocks;
    }
}
