/*
 * Keeps one SharedPreferences store and its editor in static fields, created by the first
 * constructor call, so every instance reads and writes the same private store. The config blob
 * lives under a key from ConfigConstants; other pairs use keys the caller gives.
 */
package tv.belsario.config.controller;

import android.content.Context;
import android.content.SharedPreferences;

/******************
 * Stores config data and other key/value pairs in shared preferences
 */
public class ConfigLocalStorageManager
{
    private static SharedPreferences mSharedPref = null;
    private static SharedPreferences.Editor mEditor = null;

    public ConfigLocalStorageManager()
    {
        // Locking on the ConfigDB class stops two constructors from creating the store at the same
        // moment.
        synchronized(ConfigDB.class)
        {
            if(mSharedPref == null || mEditor == null) {
                mSharedPref = new ConfigDB().getContext().getSharedPreferences("clasp_shared_preferences", Context.MODE_PRIVATE);
                mEditor = mSharedPref.edit();
            }
        }
    }

    public void putData(String strData)
    {
        mEditor.putString(ConfigConstants.getPreferencesKey("config_data"), strData).commit();
    }

    public String getData()
    {
        // Returns "0" when no config was stored, so use isDataAvailableInLocalStorage to tell a
        // missing value from a stored "0".
        return mSharedPref.getString(ConfigConstants.getPreferencesKey("config_data"),"0");
    }

    public boolean isDataAvailableInLocalStorage()
    {
        return mSharedPref.contains(ConfigConstants.getPreferencesKey("config_data"));
    }

    public void putInDB(String key, String value)
    {
        mEditor.putString(key, value).commit();
    }

    public String getFromDB(String key)
    {
        return mSharedPref.getString(key, null);
    }

    public void clear()
    {
        mEditor.clear().commit();
    }
}
