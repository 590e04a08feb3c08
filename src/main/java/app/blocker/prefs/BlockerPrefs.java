package app.blocker.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over one SharedPreferences file. Each getter re-fetches the file through the shared
 * static context and reads a single key with a fixed default. Each setter writes that key with
 * apply(). The key strings, exactly as spelled, are what identifies stored data: renaming one
 * makes existing values unreadable and the getter falls back to its default.
 */
public class BlockerPrefs
{

    /**
     * Shared by every instance and replaced by each constructor call with the application context
     * of the one supplied, so no instance keeps a screen alive.
     */
    private static Context context;

    /**
     * Reassigned by every accessor. Within one process, getSharedPreferences returns the same
     * cached object for the same name, so the repeated lookups all resolve to one store.
     */
    public static SharedPreferences preferences;

    /**
     * 0 is Context.MODE_PRIVATE. The field is public and not final, so any change applies to every
     * later lookup made by any instance.
     */
    public static int openMode = 0;

    // Editor created once in the constructor; a few setters reuse it instead of opening a new one.
    private static SharedPreferences.Editor editor;

    /**
     * Instance fields, unlike the static keys below, so each instance holds its own copy.
     * Reassigning one here redirects only that instance's reads and writes.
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
     * Static keys are shared by all instances. A key must always be read with the same type it was
     * written with, because SharedPreferences throws ClassCastException when, for example, an int
     * is read back with getBoolean.
     */
    public static String pictureCodeKey = "picture_code";
    public static String userCodeKey = "u_code";
    public static String userMsgCodeKey = "u_msgcode";
    public static String userIdKey = "u_id";
    public static String userBattModeKey = "u_batt_mode";
    public static String userFirstNameKey = "u_firstname";
    public static String loginKey = "login";
    public static String lastMsgIdKey = "lastmsgid";
    public static String duhurTimeKey="duhurtime";
    public static String asrTimeKey="asrtime";
    public static String musicControlKey="music_control";
    public static String sendSmsKey="tdsendsms";
    public static String downloadSmsKey="tddownloadsms";
    public static String totalSendSmsKey="totalsendsms";
    public static String chargServiceKey="charg_service";
    public static String duhurAlarmKey="duhuralarm";
    public static String chargOptionsKey="charg_optios";
    public static String chargingStatusKey="charging_status";
    public static String overlayKey="is_overlay";
    public static String callAccessKey="is_call_access";
    public static String ishaaAlarmKey="ishaalarm";
    public static String lockedKey="islocked";
    public static String memoIdKey="memo_id";
    public static String batteryLevelKey="battery_level";
    public static String firstTimeAnaKey="firstTimeAna";
    public static String firstTimeDigiKey="firstTimeDigi";
    public static String firstTimeEmojiKey="firstTimeEmoji";
    public static String pictureEmptyKey="PictureEmpty";

    public static String edgeLightWithoutKey="edge_light_without";




    /**
     * A null context fails with NullPointerException on the first line that uses it. Constructing
     * a second instance rebinds context, preferences and the shared editor for every existing
     * instance.
     */
    public BlockerPrefs(Context c)
    {
        context=c.getApplicationContext();
        // Every accessor below repeats this file name. A different spelling anywhere would open a
        // separate file that starts out empty.
        preferences = c.getSharedPreferences("BlockerPrefrences", openMode);
        // Only the setters that call editor directly depend on this. The others open a fresh
        // editor each time.
        editor = preferences.edit();
    }

    /**
     * Returns "" when nothing has been stored, which cannot be told apart from a stored empty
     * string.
     */
    public String getFirstTimeAna()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getString(firstTimeAnaKey, "");
    }
    /**
     * Passing null to putString removes the key, so the getter then returns "" again. apply()
     * updates memory at once and writes to disk in the background, so a read straight after this
     * in the same process already sees the new value.
     */
    public void setFirstTimeAna(String firstTimeAna)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(firstTimeAnaKey, firstTimeAna);
        editor.apply();
    }

    public String getFirstTimeDigi()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getString(firstTimeDigiKey, "");
    }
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
    public void setFirstTimeEmoji(String fTEmoji)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(firstTimeEmojiKey, fTEmoji);
        editor.apply();
    }

    /**
     * Despite the name, this is stored and read as an int, with 20 returned when absent. Writing a
     * String under this key would make this read throw.
     */
    public int getUserFirstName()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt( userFirstNameKey, 20);
    }
    public void setUserFirstName(int userFirstName)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(userFirstNameKey, userFirstName);
        editor.apply();
    }

    /**
     * No range checks are made. Any int stored by setStartHour comes back unchanged, and the
     * defaults are 7 for the start hour and 10 for the end hour.
     */
    public int getStartHour()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt("starthour", 7);
    }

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

    public void setEndHour(int endHour)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("endhour", endHour);
        editor.apply();
    }


    /**
     * Defaults are 15 for both start and end minutes. The setters accept any int.
     */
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

    public boolean isSchedule()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("is_schedule", false);
    }

    /**
     * The parameter is a boxed Boolean, so passing null throws NullPointerException when it is
     * unboxed for putBoolean. The same applies to every setter here that takes Boolean.
     */
    public void setSchedule(Boolean clicked)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_schedule", clicked);
        editor.apply();
    }

    /**
     * The boxed return type never yields null here, because getBoolean always produces a primitive
     * value that is then autoboxed.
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


    public int getBatteryLevel()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt(batteryLevelKey, 50);
    }
    public void setBatteryLevel(int bl)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(batteryLevelKey, bl);
        editor.apply();
    }

    public int getNewBatteryLevel()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt("newbattery_level", 15);
    }
    public void setNewBatteryLevel(int bl)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("newbattery_level", bl);
        editor.apply();
    }


    /**
     * Defaults to true, so the app counts as on until false is stored. isWhatsapp, isMessaging and
     * isPhoning behave the same way.
     */
    public boolean isFacebook()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("facebook", true);
    }
    /**
     * Writes through the static editor from the constructor instead of calling edit() again. Any
     * other uncommitted put on that shared editor is applied together with this one.
     */
    public void setFacebook(boolean show_app_icon)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        editor.putBoolean("facebook", show_app_icon);
        editor.apply();
    }

    public boolean isWhatsapp()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("whatapp", true);
    }
    /**
     * The key is "whatapp"; the getter and setter must keep using the same string.
     */
    public void setWhatsapp(boolean show_app_icon)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        editor.putBoolean("whatapp", show_app_icon);
        editor.apply();
    }

    public boolean isMessaging()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("messaging", true);
    }
    public void setMessaging(boolean show_app_icon)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        editor.putBoolean("messaging", show_app_icon);
        editor.apply();
    }

    public boolean isPhoning()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("phoning", true);
    }
    public void setPhoning(boolean show_app_icon)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        editor.putBoolean("phoning", show_app_icon);
        editor.apply();
    }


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
     * 0 when never set.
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

    public String getChooseLanguage()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getString("choose_language", "english");
    }

    public void setChooseLanguage(String choose_language1)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("choose_language", choose_language1);
        editor.apply();
    }

    public boolean isFromLangDialog()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("from_lang_dialog", false);
    }

    public void setFromLangDialog(Boolean from_lang_dialog)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("from_lang_dialog", from_lang_dialog);
        editor.apply();
    }

    public boolean isOnForClass()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("onforclass", false);
    }
    /**
     * Uses the shared static editor, like setFacebook.
     */
    public void setOnForClass(boolean onforclass)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        editor.putBoolean("onforclass", onforclass);
        editor.apply();
    }



    /**
     * Returns 1 when absent. The key string in chargOptionsKey is spelled "charg_optios" and must
     * stay that way to keep reading stored values.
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

    public void setChargService(Boolean charg_service)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(chargServiceKey, charg_service);
        editor.apply();
    }

    public Boolean getDuhurAlarm()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(duhurAlarmKey, true);
    }

    public void setDuhurAlarm(Boolean duhur_alarm)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(duhurAlarmKey, duhur_alarm);
        editor.apply();
    }

    public Boolean getChargingStatus()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(chargingStatusKey, false);
    }

    public void setChargingStatus(boolean charg_status)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(chargingStatusKey, charg_status);
        editor.apply();
    }


    public boolean isLogin()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(loginKey, false);
    }

    public void setLogin(boolean isLogin)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(loginKey, isLogin);
        editor.apply();
    }

    public String getUserCode()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getString(userCodeKey, "");
    }

    public void setUserCode(String userCode)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(userCodeKey, userCode);
        editor.apply();
    }

    public String getPictureCode()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getString(pictureCodeKey, "");
    }

    public void setPictureCode(String userCode)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(pictureCodeKey, userCode);
        editor.apply();
    }
    /**
     * Unlike the other string getters, this defaults to "no", not "".
     */
    public String getPictureEmpty()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getString(pictureEmptyKey, "no");
    }

    public void setPictureEmpty(String pEmpty)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(pictureEmptyKey, pEmpty);
        editor.apply();
    }

    /**
     * Despite its name, this key holds a boolean and is read with getBoolean.
     */
    public Boolean getUserMsgCode()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(userMsgCodeKey, false);
    }

    public void setUserMsgCode(boolean userCode)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(userMsgCodeKey, userCode);
        editor.apply();
    }
    public int getPicsApplyClicked()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt("picsApplyClicked", 0);
    }

    public void setPicsApplyClicked(int isClicked)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("picsApplyClicked", isClicked);
        editor.apply();
    }

    public void setMainApplyClicked(int isClicked)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("mainApplyClicked", isClicked);
        editor.apply();
    }
    public boolean isRateUsClicked()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("rateUsClicked", false);
    }

    public void setRateUsClicked(boolean isRateUs)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("rateUsClicked", isRateUs);
        editor.apply();
    }

    public int getFirstTimeRate()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt("firstTimeRate", 0);
    }

    public void setFirstTimeRate(int ft)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("firstTimeRate", ft);
        editor.apply();
    }

    /**
     * -1 is returned when no id has been stored. A stored -1 reads the same way.
     */
    public int getUserId()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt(userIdKey, -1);
    }

    public void setUserId(int userId)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(userIdKey, userId);
        editor.apply();
    }

    /**
     * Defaults to true.
     */
    public boolean isUserBattMode()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(userBattModeKey, true);
    }


    /**
     * Returns 41 when nothing has been stored.
     */
    public int getLastMsgId()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt(lastMsgIdKey, 41);
    }

    public void setLastMsgId(int userMsgCode)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(lastMsgIdKey, userMsgCode);
        editor.apply();
    }


    /**
     * Returns 30 when nothing has been stored.
     */
    public int getAsrTime()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt(asrTimeKey, 30);
    }

    public void setAsrTime(int asrTime)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(asrTimeKey, asrTime);
        editor.apply();
    }

    public int getTotalSendSms()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getInt(totalSendSmsKey, 0);
    }


    public Boolean getDownloadSms()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(downloadSmsKey, false);
    }

    public void setDownloadSms(Boolean dloadSms)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(downloadSmsKey, dloadSms);
        editor.apply();
    }

    public Boolean getSendSms()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(sendSmsKey, false);
    }

    public void setSendSms(Boolean sendSms)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(sendSmsKey, sendSms);
        editor.apply();
    }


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


    public Boolean getDuhurTime()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(duhurTimeKey, false);
    }

    public void setDuhurTime(boolean duhur_time)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(duhurTimeKey, duhur_time);
        editor.apply();
    }


    public boolean isIshaaAlarm()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(ishaaAlarmKey, false);
    }

    public void setIshaaAlarm(boolean ishaa_alarm)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ishaaAlarmKey, ishaa_alarm);
        editor.apply();
    }

    /**
     * Uses the shared static editor, like setFacebook.
     */
    public void setNLServiceRunning(boolean nLServiceRunning)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        editor.putBoolean("nLServiceRunning", nLServiceRunning);
        editor.apply();
    }

    public void setOverlay(boolean isOverlay)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(overlayKey, isOverlay);
        editor.apply();
    }

    public void setCallAccess(boolean isCallAccess)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(callAccessKey, isCallAccess);
        editor.apply();
    }

    public boolean isPrivacyView()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean("isprivacyview", false);
    }

    /**
     * Uses the shared static editor, like setFacebook.
     */
    public void setPrivacyView(boolean isPView)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        editor.putBoolean("isprivacyview", isPView);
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
     * Defaults to true, so the state reads as locked until false is stored.
     */
    public boolean isLocked()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(lockedKey, true);
    }

    public void setLocked(boolean islocked)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(lockedKey, islocked);
        editor.apply();
    }


    /**
     * Returns a boxed Boolean that defaults to true. Autoboxing of a primitive means it is never
     * null.
     */
    public Boolean isMemoId()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(memoIdKey, true);
    }

    public void setMemoId(boolean isMemo)
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(memoIdKey, isMemo);
        editor.apply();
    }




    /**
     * The hex default has its top bit set, so as a Java int it is negative. Stored values for this
     * key can be negative too and are returned unchanged.
     */
    public int getEdgeCornerColor1() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getInt(edgeCornerColor1Key, 0xcefcf800);
    }

    public void setEdgeCornerColor1(int clr) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(edgeCornerColor1Key, clr);
        editor.apply();
    }

    /**
     * Same rules as getEdgeCornerColor1: the default is a negative int as written.
     */
    public int getEdgeCornerColor2() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getInt(edgeCornerColor2Key, 0xcefc5045);
    }

    public void setEdgeCornerColor2(int clr) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(edgeCornerColor2Key, clr);
        editor.apply();
    }

    /**
     * Defaults to true.
     */
    public boolean isNotificationEnabled() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getBoolean(notificationEnabledKey, true);
    }

    /**
     * The int literal 32 widens to 32.0f. The key must be written with putFloat, since a value
     * stored with putInt would make this read throw.
     */
    public float getEdgeCornerRadius() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getFloat(edgeCornerRadiusKey, 32);
    }

    public void setEdgeCornerRadius(float rds) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(edgeCornerRadiusKey, rds);
        editor.apply();
    }

    /**
     * Read as a long with a default of 3000. Storing it with putInt would make getLong throw.
     */
    public long getEdgeCornerSpeed() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getLong(edgeCornerSpeedKey, 3000);
    }

    public void setEdgeCornerSpeed(long spd) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(edgeCornerSpeedKey, spd);
        editor.apply();
    }

    /**
     * Long default of 4000, with the same type rule as getEdgeCornerSpeed.
     */
    public long getEdgeCornerTime() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getLong(edgeCornerTimeKey, 4000);
    }

    public void setEdgeCornerTime(long tme) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(edgeCornerTimeKey, tme);
        editor.apply();
    }

    /**
     * Int default of 45. The setter accepts any int without checks.
     */
    public int getEdgeCornerWidth() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getInt(edgeCornerWidthKey, 45);
    }

    public void setEdgeCornerWidth(int wdth) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(edgeCornerWidthKey, wdth);
        editor.apply();
    }

    /**
     * Defaults to true.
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
     * Defaults to false.
     */
    public boolean isEdgeLightWithout()
    {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);

        return preferences.getBoolean(edgeLightWithoutKey, false);
    }
    /**
     * Returns 2 when absent. Any int may be stored.
     */
    public int getEdgeLightType() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getInt(edgeLightTypeKey, 2);
    }

    public void setEdgeLightType(int typ) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(edgeLightTypeKey, typ);
        editor.apply();
    }

    /**
     * The int literal 99 widens to 99.0f. No range is enforced by the setter.
     */
    public float getEdgeCornerOpacity() {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        return preferences.getFloat(edgeCornerOpacityKey, 99);
    }

    public void setEdgeCornerOpacity(float opc) {
        preferences = context.getSharedPreferences("BlockerPrefrences", openMode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(edgeCornerOpacityKey, opc);
        editor.apply();
    }

    /**
     * Defaults to true.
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
