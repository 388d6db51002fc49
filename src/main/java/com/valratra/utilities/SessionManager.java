package com.valratra.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.valratra.LoginActivity;

/**
 * Holds the login state and the analytics post date in the "CarpoolingPref" preferences file.
 */
public class SessionManager
{
    private static final String PREF_NAME       = "CarpoolingPref";
    private static final String IS_LOGIN        = "IsLoggedIn";
    private static final String EMAIL           = "email";
    private static final String LOG_TAG         = "SessionManager";
    private static final String POST_DATE       = "analytics_post_date";
    AlertDialogManager alert                    = new AlertDialogManager();
    Context _context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int PRIVATE_MODE                            = Context.MODE_PRIVATE;

    public SessionManager(Context context)
    {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Create login session
     * */
    public void activateUserSession(String email)
    {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(EMAIL, email);
        // Both keys are committed together and synchronously.
        editor.commit();
    }


    /**
     * Check login method wil check user login status
     * If false it will redirect user to login page
     * Else do anything
     * */
    public void checkLogin()
    {
        // Check login status
        if (!this.isLoggedIn())
        {
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, LoginActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starting Login Activity
            _context.startActivity(i);
        }
    }


    /**
     * Get stored session data
     * */
    public boolean isLoggedIn()
    {
        // Returns false until activateUserSession has run.
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Get stored session data
     * */
    public String getEmail()
    {
        // Returns "" when no email has been stored.
        return pref.getString(EMAIL, "");
    }

    /**
     * The string is stored as given, and its format is not checked.
     */
    public void setAnalyticPostDate(String date)
    {
        // Storing analytics post date in pref
        editor.putString(POST_DATE, date);
        editor.commit();
    }

    public String getAnalyticPostDate()
    {
        // "" means no post date has been stored yet.
        return pref.getString(POST_DATE, "");
    }



}
