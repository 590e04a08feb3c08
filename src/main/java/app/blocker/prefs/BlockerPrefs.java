/*
 * Stores and reads the app's settings and status flags in a single SharedPreferences file named
 * "BlockerPrefrences", one getter or setter per value. The constructor must run before any
 * accessor, because it sets the static context that every accessor uses to fetch the preferences
 * again. Each accessor re-fetches the preferences with the current openMode into the static
 * preferences field, then reads a value with its default or writes one value and calls apply. Most
 * setters open a fresh editor for their single write. A few reuse the static editor made in the
 * constructor. Most key names are public static strings, while the edge-light keys are
 * per-instance fields.
 */
package app.blocker.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All instances share the static context, preferences and editor, so the most recently constructed
 * instance sets them for every other instance. Only the edge-light key names are held per object.
 */
public class BlockerPrefs
{

    /**
     * Shared by every instance and replaced by each constructor call with the application context
     * of the one supplied, so no instance keeps a screen alive.
     */
    private static Context context;

    /**
     * Reassigned by every accessor call, so code outside that reads this field sees the object
     * from the latest call. It stays null until the first constructor runs.
     */
    public static SharedPreferences preferences;

    /**
     * The field is public and not final, so any change applies to every later lookup made by any
     * instance.
     */
    public static int openMode = Context.MODE_PRIVATE;

    // Editor created once in the constructor; a few setters reuse it instead of opening a new one.
    private static SharedPreferences.Editor editor;

    /**
     * These key names are instance fields, unlike the static keys further down. Reassigning one on
     * an instance redirects only that instance's reads and writes. Values already saved under the
     * old name stay in the file, but that instance no longer reads them.
     */
    public String edgeLightEnabledKey = "edgelightenabled";
    public String edgeLightTypeKey = "edgelighttype";

    public String edgeCornerOpacityKey = "edgecornerOpacity";
    public String edgeCornerRadiusKey = "edgecornerRadius";

    public String gradEnabledKey = "gradEnabled";

    public String edgeCornerColor1Key = "edgecornerColor1";
    public String edgeCornerColor2Key = "edgecornerColor2";
    public String edgeCornerTimeKey = "edgecornerTime";
    public String edgeCornerSpeedKey = "edgecornerSpeed";
    public String edgeCornerWidthKey = "edgecornerWidth";

    public String notificationEnabledKey = "notificationenabled";

    /**
     * The string values are the key names on disk, and many differ from their field names;
     * brightnessKey, for example, stores under "u_firstname". Renaming a field is harmless, but
     * changing a string strands data already saved under it. The fields are public, static and not
     * final, so reassigning one affects every instance.
     */
    public static String pictureCodeKey = "picture_code";
    public static String memoTextKey = "u_code";
    public static String lockShowingKey = "u_msgcode";
    public static String clockColorKey = "u_id";
    public static String userBattModeKey = "u_batt_mode";
    public static String brightnessKey = "u_firstname";
    public static String singleTapToCloseKey = "login";
    public static String clockStyleKey = "lastmsgid";
    public static String swipeToCloseKey="duhurtime";
    public static String memoSizeKey="asrtime";
    public static String musicControlKey="music_control";
    public static String showNotificationsKey="tdsendsms";
    public static String amoledEnabledKey="tddownloadsms";
    public static String clockFontKey="totalsendsms";
    public static String applyPendingKey="charg_service";
    public static String doubleTapToCloseKey="duhuralarm";
    public static String chargOptionsKey="charg_optios";
    public static String chargingStatusKey="charging_status";
    public static String overlayPermissionCheckedKey="is_overlay";
    public static String phoneStatePermissionCheckedKey="is_call_access";
    public static String inCallKey="ishaalarm";
    public static String lockedKey="islocked";
    public static String memoEnabledKey="memo_id";
    public static String batteryLevelKey="battery_level";
    public static String firstTimeAnaKey="firstTimeAna";
    public static String firstTimeDigiKey="firstTimeDigi";
    public static String firstTimeEmojiKey="firstTimeEmoji";
    public static String pictureEmptyKey="PictureEmpty";

    /**
     * A static key, unlike the other edge-light keys, which are instance fields. Only
     * isEdgeLightWithout reads it in this class.
     */
    public static String edgeLightWithoutKey="edge_light_without";




    /**
     * Keeps the application context of c rather than c itself, and opens the file with whatever
     * openMode holds at this moment. Passing a null c throws NullPointerException before any field
     * is set.
     */
    public BlockerPrefs(Context c)
    {
        // Every accessor calls context.getSharedPreferences. If no instance was ever constructed,
        // context is still null and that call throws NullPointerException.
        context=c.getApplicationContext();
        preferences = c.getSharedPreferences("BlockerPrefrences", openMode);
        // The editor is tied to the preferences object current at construction. setFacebook,
        // setWhatsapp, setMessaging, setPhoning, setCallEdgeLight, setNLServiceRunning and
        // setPrivacyView write through it, so the refresh at the top of those methods does not
        // change where their write goes.
        editor = preferences.edit();
    }

    /**
     * Returns "" when nothing is stored. The three first-time values are plain strings, so callers
     * compare text rather than read a boolean.
     */
    public String getFirstTimeAna()
    {
        // Fetching again on every call means a change to openMode takes effect on the next access,
        // not only at construction.
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getString(firstTimeAnaKey, "");
    }
    public void setFirstTimeAna(String firstTimeAna)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        // This local editor shadows the static one. It holds only this single change, so apply
        // commits this key and nothing else.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(firstTimeAnaKey, firstTimeAna);
        // apply updates the in-memory values at once and writes to disk in the background. It
        // returns no success result, unlike commit.
        editor.apply();
    }

    public String getFirstTimeDigi()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getString(firstTimeDigiKey, "");
    }
    /**
     * Stores any string, including "", which reads back the same as an absent key.
     */
    public void setFirstTimeDigi(String firstTimeDigi)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(firstTimeDigiKey, firstTimeDigi);
        editor.apply();
    }

    public String getFirstTimeEmoji()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getString(firstTimeEmojiKey, "");
    }
    public void setFirstTimeEmoji(String firstTimeEmoji)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(firstTimeEmojiKey, firstTimeEmoji);
        editor.apply();
    }

    /**
     * Stored and read as an int, with 20 returned when absent. Writing a
     * String under this key would make this read throw.
     */
    public int getBrightness()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt( brightnessKey, 20);
    }
    /**
     * Always stored with putInt, which keeps getBrightness's getInt read from throwing.
     */
    public void setBrightness(int brightness)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(brightnessKey, brightness);
        editor.apply();
    }

    /**
     * Uses a literal key rather than a constant. With nothing stored, the four time fields read
     * start 7 and 15 and end 10 and 15.
     */
    public int getStartHour()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt("starthour", 7);
    }

    /**
     * Nothing checks the range, so setStartHour(25) is saved and later returned as 25.
     */
    public void setStartHour(int startHour)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("starthour", startHour);
        editor.apply();
    }

    public int getEndHour()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt("endhour", 10);
    }

    /**
     * Nothing here compares the end values with the start values, so the end can be stored earlier
     * than the start.
     */
    public void setEndHour(int endHour)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("endhour", endHour);
        editor.apply();
    }


    public int getStartMins()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt("startmins", 15);
    }

    public void setStartMins(int startMins)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("startmins", startMins);
        editor.apply();
    }

    public int getEndMins()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt("endmins", 15);
    }

    public void setEndMins(int endMins)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("endmins", endMins);
        editor.apply();
    }

    /**
     * Returns false until true is stored under "is_schedule".
     */
    public boolean isSchedule()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("is_schedule", false);
    }

    /**
     * The Boolean argument is unboxed for putBoolean, so passing null throws NullPointerException
     * before any write happens.
     */
    public void setSchedule(Boolean schedule)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_schedule", schedule);
        editor.apply();
    }

    /**
     * Autoboxes the primitive result, so the returned Boolean is never null. It is false when the
     * key is absent.
     */
    public Boolean getFlashLight()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("flash_light", false);
    }

    public void setFlashLight(Boolean flash_light)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("flash_light", flash_light);
        editor.apply();
    }

    /**
     * "flash_light_from_sys" is a separate key from "flash_light", and the two flags are stored
     * and read independently.
     */
    public Boolean getFlashLightFromSys()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("flash_light_from_sys", false);
    }

    public void setFlashLightFromSys(Boolean flash_light)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("flash_light_from_sys", flash_light);
        editor.apply();
    }

    /**
     * Returns false when "calculator" has never been written.
     */
    public Boolean getCalculator()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("calculator", false);
    }
    public void setCalculator(Boolean calculator)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("calculator", calculator);
        editor.apply();
    }

    /**
     * Returns false when "show_home_icon" has never been written.
     */
    public Boolean getShowHomeIcon()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("show_home_icon", false);
    }

    public void setShowHomeIcon(Boolean show_home_icon)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("show_home_icon", show_home_icon);
        editor.apply();
    }


    /**
     * With nothing stored, this returns 50 and getStopBatteryLevel returns 15. The two use
     * separate keys, and no check relates one to the other.
     */
    public int getBatteryLevel()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt(batteryLevelKey, 50);
    }
    public void setBatteryLevel(int level)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(batteryLevelKey, level);
        editor.apply();
    }

    public int getStopBatteryLevel()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt("newbattery_level", 15);
    }
    /**
     * Saves the level as given, with no range check; 150 or -1 are stored and returned unchanged.
     */
    public void setStopBatteryLevel(int stopBatteryLevel)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("newbattery_level", stopBatteryLevel);
        editor.apply();
    }


    /**
     * The four toggles under "facebook", "whatapp", "messaging" and "phoning" all default to true,
     * so they read as enabled until false is stored.
     */
    public boolean isFacebook()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("facebook", true);
    }
    /**
     * Takes a primitive boolean, so null cannot reach the write. The write goes through the shared
     * static editor.
     */
    public void setFacebook(boolean enabled)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        editor.putBoolean("facebook", enabled);
        editor.apply();
    }

    public boolean isWhatsapp()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("whatapp", true);
    }
    /**
     * The key string is "whatapp". Reads and writes must use exactly that spelling to reach the
     * same stored value.
     */
    public void setWhatsapp(boolean enabled)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        editor.putBoolean("whatapp", enabled);
        editor.apply();
    }

    public boolean isMessaging()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("messaging", true);
    }
    public void setMessaging(boolean enabled)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        editor.putBoolean("messaging", enabled);
        editor.apply();
    }

    public boolean isPhoning()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("phoning", true);
    }
    /**
     * Like the other three toggles, this writes through the static editor and applies at once.
     */
    public void setPhoning(boolean enabled)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        editor.putBoolean("phoning", enabled);
        editor.apply();
    }


    /**
     * With nothing stored, this returns false while isAutoBrightness returns true. They use
     * separate keys, so storing true through both setters makes both return true.
     */
    public boolean isManualBrightness()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("manual_brightness", false);
    }
    public void setManualBrightness(Boolean manual_brightness)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("manual_brightness", manual_brightness);
        editor.apply();
    }

    public boolean isAutoBrightness()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("auto_brightness", true);
    }

    public void setAutoBrightness(Boolean auto_brightness)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("auto_brightness", auto_brightness);
        editor.apply();
    }

    /**
     * Returns false until true is stored under "pocket_mode".
     */
    public boolean isPocketMode()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("pocket_mode", false);
    }

    public void setPocketMode(Boolean pocket_mode)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pocket_mode", pocket_mode);
        editor.apply();
    }

    /**
     * Returns 0 when the key is absent. No unit or range is enforced on the stored int.
     */
    public int getDelayTime()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt("delay_time", 0);
    }

    public void setDelayTime(int delay_time)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("delay_time", delay_time);
        editor.apply();
    }

    /**
     * Returns "english" when nothing is stored. Any stored string comes back unchanged, with no
     * check that it names a language.
     */
    public String getChooseLanguage()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getString("choose_language", "english");
    }

    public void setChooseLanguage(String language)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("choose_language", language);
        editor.apply();
    }

    /**
     * Reads the "from_lang_dialog" key and returns false when it is absent.
     */
    public boolean isRestartPending()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("from_lang_dialog", false);
    }

    public void setRestartPending(Boolean restartPending)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("from_lang_dialog", restartPending);
        editor.apply();
    }

    /**
     * Reads "onforclass", false when absent. The matching setter writes through the shared static
     * editor.
     */
    public boolean isCallEdgeLight()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("onforclass", false);
    }
    public void setCallEdgeLight(boolean callEdgeLight)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        editor.putBoolean("onforclass", callEdgeLight);
        editor.apply();
    }



    /**
     * Returns 1 when nothing has been stored under chargOptionsKey.
     */
    public int getChargOptions()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt(chargOptionsKey, 1);
    }

    public void setChargOptions(int charg_options)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(chargOptionsKey, charg_options);
        editor.apply();
    }

    /**
     * Stores a boolean, so any read of applyPendingKey must use getBoolean. An int or string read
     * of it would throw ClassCastException.
     */
    public void setApplyPending(Boolean applyPending)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(applyPendingKey, applyPending);
        editor.apply();
    }

    /**
     * Defaults to true, while single tap and swipe both default to false. A fresh install
     * therefore reads only this close option as on.
     */
    public Boolean getDoubleTapToClose()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(doubleTapToCloseKey, true);
    }

    public void setDoubleTapToClose(Boolean doubleTapToClose)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(doubleTapToCloseKey, doubleTapToClose);
        editor.apply();
    }

    /**
     * Returns false when charging status has never been written.
     */
    public Boolean getChargingStatus()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(chargingStatusKey, false);
    }

    /**
     * Takes a primitive boolean, unlike the Boolean setters, so a null argument cannot compile
     * here.
     */
    public void setChargingStatus(boolean charging)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(chargingStatusKey, charging);
        editor.apply();
    }


    public boolean isSingleTapToClose()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(singleTapToCloseKey, false);
    }

    public void setSingleTapToClose(boolean singleTapToClose)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(singleTapToCloseKey, singleTapToClose);
        editor.apply();
    }

    /**
     * Returns "" when no memo text has been stored.
     */
    public String getMemoText()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getString(memoTextKey, "");
    }

    public void setMemoText(String memoText)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(memoTextKey, memoText);
        editor.apply();
    }

    /**
     * Returns "" when no picture code has been stored.
     */
    public String getPictureCode()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getString(pictureCodeKey, "");
    }

    public void setPictureCode(String pictureCode)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(pictureCodeKey, pictureCode);
        editor.apply();
    }
    /**
     * Defaults to the string "no", not a boolean, so callers must compare text. Any other stored
     * string is returned as is.
     */
    public String getPictureEmpty()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getString(pictureEmptyKey, "no");
    }

    public void setPictureEmpty(String pictureEmpty)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(pictureEmptyKey, pictureEmpty);
        editor.apply();
    }

    /**
     * Stored and read as a boolean.
     */
    public Boolean getLockShowing()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        // Returns false when the key is absent.
        return preferences.getBoolean(lockShowingKey, false);
    }

    public void setLockShowing(boolean lockShowing)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(lockShowingKey, lockShowing);
        editor.apply();
    }
    /**
     * Returns 0 when nothing has been stored.
     */
    public int getPicsApplyClicked()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt("picsApplyClicked", 0);
    }

    public void setPicsApplyClicked(int clicks)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("picsApplyClicked", clicks);
        editor.apply();
    }

    /**
     * Writes "mainApplyClicked", a key separate from the "picsApplyClicked" counter above.
     */
    public void setMainApplyClicked(int clicks)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("mainApplyClicked", clicks);
        editor.apply();
    }
    /**
     * Returns false until true is stored under "rateUsClicked".
     */
    public boolean isRateUsClicked()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("rateUsClicked", false);
    }

    public void setRateUsClicked(boolean clicked)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("rateUsClicked", clicked);
        editor.apply();
    }

    /**
     * Stored under "firstTimeRate", 0 when absent. The class offers no increment, so counting
     * takes a read and then a write; reading 0 and storing 1 leaves 1.
     */
    public int getLaunchCount()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt("firstTimeRate", 0);
    }

    public void setLaunchCount(int launchCount)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("firstTimeRate", launchCount);
        editor.apply();
    }

    /**
     * -1 is returned when no colour has been stored. A stored -1 reads the same way.
     */
    public int getClockColor()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt(clockColorKey, -1);
    }

    public void setClockColor(int clockColor)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(clockColorKey, clockColor);
        editor.apply();
    }

    /**
     * Returns true when userBattModeKey is absent. No setter for this key is defined here.
     */
    public boolean isUserBattMode()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(userBattModeKey, true);
    }


    /**
     * Returns 41 when no style has been stored. The value is returned as is, with no check against
     * a set of styles.
     */
    public int getClockStyle()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt(clockStyleKey, 41);
    }

    public void setClockStyle(int clockStyle)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(clockStyleKey, clockStyle);
        editor.apply();
    }


    /**
     * Returns 30 when no memo size has been stored.
     */
    public int getMemoSize()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt(memoSizeKey, 30);
    }

    public void setMemoSize(int memoSize)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(memoSizeKey, memoSize);
        editor.apply();
    }

    /**
     * Returns 0 when the font key is absent. There is no matching setter in this class.
     */
    public int getClockFont()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt(clockFontKey, 0);
    }


    /**
     * Despite its name, this returns a boxed Boolean, false when absent. It is never null, because
     * the primitive result is autoboxed.
     */
    public Boolean isAmoledEnabled()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(amoledEnabledKey, false);
    }

    public void setAmoledEnabled(Boolean amoledEnabled)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(amoledEnabledKey, amoledEnabled);
        editor.apply();
    }

    /**
     * Returns false when the key is absent.
     */
    public Boolean getShowNotifications()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(showNotificationsKey, false);
    }

    public void setShowNotifications(Boolean showNotifications)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(showNotificationsKey, showNotifications);
        editor.apply();
    }


    /**
     * Returns false when the key is absent.
     */
    public Boolean getMusicControl()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(musicControlKey, false);
    }

    public void setMusicControl(Boolean music_control)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(musicControlKey, music_control);
        editor.apply();
    }


    /**
     * Returns false when the key is absent.
     */
    public Boolean getSwipeToClose()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(swipeToCloseKey, false);
    }

    public void setSwipeToClose(boolean swipeToClose)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(swipeToCloseKey, swipeToClose);
        editor.apply();
    }


    /**
     * Returns false until setInCall stores true.
     */
    public boolean isInCall()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(inCallKey, false);
    }

    public void setInCall(boolean inCall)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(inCallKey, inCall);
        editor.apply();
    }

    /**
     * Writes through the shared static editor and applies immediately.
     */
    public void setNLServiceRunning(boolean nLServiceRunning)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        editor.putBoolean("nLServiceRunning", nLServiceRunning);
        editor.apply();
    }

    /**
     * Stores a boolean under overlayPermissionCheckedKey with a fresh editor.
     */
    public void setOverlayPermissionChecked(boolean checked)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(overlayPermissionCheckedKey, checked);
        editor.apply();
    }

    /**
     * Stores a boolean under phoneStatePermissionCheckedKey with a fresh editor.
     */
    public void setPhoneStatePermissionChecked(boolean checked)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(phoneStatePermissionCheckedKey, checked);
        editor.apply();
    }

    /**
     * Returns false when "isprivacyview" is absent. setPrivacyView writes this key through the
     * shared static editor.
     */
    public boolean isPrivacyView()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("isprivacyview", false);
    }

    public void setPrivacyView(boolean privacyView)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        editor.putBoolean("isprivacyview", privacyView);
        editor.apply();
    }

    /**
     * Written when the terms screen is accepted, together with setPrivacyView.
     */
    public void setPolicyAccepted(boolean accepted)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("policy_accepted", accepted);
        editor.apply();
    }



    /**
     * Returns true until false is stored, the opposite default from most flags in this class.
     */
    public boolean isLocked()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(lockedKey, true);
    }

    public void setLocked(boolean locked)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(lockedKey, locked);
        editor.apply();
    }


    /**
     * Returns a boxed Boolean, true when memoEnabledKey is absent.
     */
    public Boolean isMemoEnabled()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(memoEnabledKey, true);
    }

    public void setMemoEnabled(boolean memoEnabled)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(memoEnabledKey, memoEnabled);
        editor.apply();
    }




    /**
     * Stored as a plain int. The two edge colours fall back to different literals, so with nothing
     * stored they return different values.
     */
    public int getEdgeCornerColor1() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getInt(edgeCornerColor1Key, 0xcefcf800);
    }

    public void setEdgeCornerColor1(int color) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(edgeCornerColor1Key, color);
        editor.apply();
    }

    public int getEdgeCornerColor2() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getInt(edgeCornerColor2Key, 0xcefc5045);
    }

    public void setEdgeCornerColor2(int color) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(edgeCornerColor2Key, color);
        editor.apply();
    }

    /**
     * Returns true when the key is absent. No setter for it is defined here.
     */
    public boolean isNotificationEnabled() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getBoolean(notificationEnabledKey, true);
    }

    /**
     * The int literal 32 widens to 32.0f. The key must always be written with putFloat, as
     * setEdgeCornerRadius does, or this getFloat read throws ClassCastException.
     */
    public float getEdgeCornerRadius() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getFloat(edgeCornerRadiusKey, 32);
    }

    public void setEdgeCornerRadius(float radius) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(edgeCornerRadiusKey, radius);
        editor.apply();
    }

    /**
     * The defaults 3000 and 4000 are int literals widened to long. Writing either key with putInt
     * instead of putLong would make these reads throw ClassCastException.
     */
    public long getEdgeCornerSpeed() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getLong(edgeCornerSpeedKey, 3000);
    }

    public void setEdgeCornerSpeed(long speed) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(edgeCornerSpeedKey, speed);
        editor.apply();
    }

    public long getEdgeCornerTime() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getLong(edgeCornerTimeKey, 4000);
    }

    public void setEdgeCornerTime(long time) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(edgeCornerTimeKey, time);
        editor.apply();
    }

    /**
     * Returns 45 when no width has been stored.
     */
    public int getEdgeCornerWidth() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getInt(edgeCornerWidthKey, 45);
    }

    public void setEdgeCornerWidth(int width) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(edgeCornerWidthKey, width);
        editor.apply();
    }

    /**
     * Returns true when the key is absent. The key name comes from this instance's
     * edgeLightEnabledKey field.
     */
    public boolean isEdgeLightEnabled() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getBoolean(edgeLightEnabledKey, true);
    }

    public void setEdgeLightEnabled(boolean enabled) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(edgeLightEnabledKey, enabled);
        editor.apply();
    }

    /**
     * Returns false when the key is absent. Unlike the other edge-light accessors, it uses a
     * static key name.
     */
    public boolean isEdgeLightWithout()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(edgeLightWithoutKey, false);
    }
    /**
     * Returns 2 when no type has been stored, with no check that a stored type is within any set.
     */
    public int getEdgeLightType() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getInt(edgeLightTypeKey, 2);
    }

    public void setEdgeLightType(int type) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(edgeLightTypeKey, type);
        editor.apply();
    }

    /**
     * The default 99 widens to 99.0f. No clamping is done, so setEdgeCornerOpacity(150f) reads
     * back as 150f.
     */
    public float getEdgeCornerOpacity() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getFloat(edgeCornerOpacityKey, 99);
    }

    public void setEdgeCornerOpacity(float opacity) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(edgeCornerOpacityKey, opacity);
        editor.apply();
    }

    /**
     * Returns true when the key named by this instance's gradEnabledKey field is absent.
     */
    public boolean isGradEnabled() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getBoolean(gradEnabledKey, true);
    }

    public void setGradEnabled(boolean enabled) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(gradEnabledKey, enabled);
        editor.apply();
    }
}
