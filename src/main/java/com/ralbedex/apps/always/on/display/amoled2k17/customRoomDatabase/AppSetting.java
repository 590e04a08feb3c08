/*
 * Room entity of the app_setting table, with one row per package because the package name is the
 * primary key; a REPLACE insert overwrites that package's whole row.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One app chosen for the edge light: its package and its two edge colours (0 = not set).
 */
@Entity(tableName = "app_setting")
public class AppSetting
{
    @PrimaryKey
    @NonNull
    public String packageName = "";

    public int primaryValue;

    public int secondaryValue;
}
