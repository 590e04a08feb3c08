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
    private LiveData<List<AppSetting>> settings;

    // constructor, verileri depolayan ve yöneten repositoryi başlatır
    public ClockViewModel(Application application)
    {
        super(application);
        repository = new ClockRepository(application);
        // kayıtları repositoryden alır
        settings = repository.getSettings();
    }

    // Activity erişimli metodlar
    public void insert(AppSetting setting)
    {
        // kaydı eklemesi için repositoryi tetikler.
        repository.insert(setting);
    }
    public void deleteByName(String name)
    {
        // kaydı silmesi için repositoryi tetikler.
        repository.deleteByName(name);
    }
    public void updatePrimaryValue(String name,int value)
    {
        // kaydı güncellemesi için repositoryi tetikler.
        repository.updatePrimaryValue(name,value);
    }
    public void updateSecondaryValue(String name,int value)
    {
        // kaydı güncellemesi için repositoryi tetikler.
        repository.updateSecondaryValue(name,value);
    }
    /**
     * Returns the instance cached in the constructor, so observers that re-attach after a rotation
     * get the same stream.
     */
    public LiveData<List<AppSetting>> getSettings()
    {
        return settings;
    }
}
