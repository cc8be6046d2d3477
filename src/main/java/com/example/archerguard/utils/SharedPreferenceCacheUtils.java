package com.example.archerguard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.archerguard.Entity.PersonalInfoDTO;
import com.example.archerguard.base.BaseApplication;

/**
 * Keeps values as JSON in the app's SharedPreferences. The preferences are looked up through
 * BaseApplication on every call, never cached.
 */
public class SharedPreferenceCacheUtils {

    private static final String NAME = "archerguard_cache";
    private static SharedPreferenceCacheUtils sInstance;
    private static PersonalInfoDTO sPersonDTO;

    private SharedPreferenceCacheUtils() {
    }

    public static SharedPreferenceCacheUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferenceCacheUtils();
        }
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        return BaseApplication.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value as its JSON under key, replacing what was there.
     */
    public void savePersonalInfo(String key, Object value) {
        getPreferences().edit().putString(key, GsonUtils.getJson(value)).apply();
    }

    /**
     * The value saved under key, or null when nothing is saved.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, Class<T> cls) {
        String json = getPreferences().getString(key, null);
        if (json == null) {
            return null;
        }
        return (T) GsonUtils.getObject(json, cls);
    }

    /**
     * The one shared PersonalInfoDTO.getInstance(), filled from the profile saved under key the
     * first time it is asked for (and again once setInstance has replaced it); before anything is
     * saved, the fresh instance (which needs login).
     */
    public PersonalInfoDTO getPersonDTO(String key) {
        if (sPersonDTO != PersonalInfoDTO.getInstance()) {
            PersonalInfoDTO saved = getValue(key, PersonalInfoDTO.class);
            if (saved != null) {
                PersonalInfoDTO.setInstance(saved);
            }
            sPersonDTO = PersonalInfoDTO.getInstance();
        }
        return sPersonDTO;
    }
}
