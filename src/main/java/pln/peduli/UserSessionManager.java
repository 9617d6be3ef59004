/*
 * Keeps the login flag, username and device token in one private SharedPreferences file, and sends
 * the user to LoginActivity when not logged in or on logout. getInstance holds one shared object
 * built from the first context it is given. The public constructor can still make other instances
 * over the same file.
 */
package pln.peduli;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class UserSessionManager {

    // Shared Preferences reference
    SharedPreferences pref;

    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    public static int PRIVATE_MODE = 0;

    // Sharedpref file name
    public static final String PeduliSession = "PeduliPLNSession";

    // All Shared Preferences Keys
    private static final String IsLoginSess = "LoginPeduli";

    public static final String UsnSess = "UsnPeduli";
    public static final String PwdSess = "PwdPeduli";
    public static final String TokenSess = "TokenPeduli";

    private static UserSessionManager mInstance = null;

    public static synchronized UserSessionManager getInstance(Context context) {
        // To ensure only one instance is created
        if (null == mInstance) {
            mInstance = new UserSessionManager(context);
        }
        return mInstance;
    }

    // Constructor
    public UserSessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PeduliSession, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void createUserLoginSession(String Usn, String Pwd) {
        editor.putBoolean(IsLoginSess, true);
        editor.putString(UsnSess, Usn);
        // The password itself is never kept on the device.
        editor.remove(PwdSess);
        // commit writes synchronously, so the login flag is stored before the caller moves on.
        editor.commit();
    }

    public boolean isUserLoggedIn() {
        return pref.getBoolean(IsLoginSess, false);
    }

    /**
     * Returns true when it has started the login screen, that is, when the user is not logged in.
     */
    public boolean checkLogin() {
        if (!this.isUserLoggedIn()) {
            Intent i = new Intent(_context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
            return true;
        }
        return false;
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put(UsnSess, pref.getString(UsnSess, null));
        // Since login removes the password key, this entry is null unless something else has
        // written it.
        user.put(PwdSess, pref.getString(PwdSess, null));
        return user;
    }

    public boolean saveDeviceToken(String token) {
        editor.putString(TokenSess, token);
        // apply saves in the background; the return value is always true and says nothing about
        // whether the write succeeded.
        editor.apply();
        return true;
    }

    public String getDeviceToken() {
        return pref.getString(TokenSess, null);
    }

    public void logoutUser() {
        // clear drops every key in the file, the device token included, before the login screen
        // opens.
        editor.clear();
        editor.commit();
        Intent i = new Intent(_context, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(i);
    }

}
