/*
 * Holds the user details of a sign-in message, read from its nested authInfo object by fromJSON
 * and exposed through getters. Every getter returns null until fromJSON has set the matching
 * field. A field is set only when its key is present, so a second fromJSON call keeps the earlier
 * values of any keys it lacks.
 */
package tv.belsario.screen.api.messages;

import org.json.JSONObject;

import tv.belsario.utils.Logger;

public class SigninEvent {

    private static final String LOG_TAG = "VZBSDK_SigninEvent";

    // ********************************************************************
    // Internal Member Variables

    private String mUserId = null;
    private String mUserLogin = null;
    private String mUserFullName = null;
    private String mAccessToken = null;
    private String mRefreshToken = null;
    private JSONObject mCustomData = null;

    // ********************************************************************
    // Public Methods

    public void fromJSON(JSONObject json) {
        // A null message, or one whose authInfo is missing or not an object, leaves every field as
        // it was.
        if (json == null) {
            return;
        }

        JSONObject authInfoJSON = json.optJSONObject("authInfo");
        if (authInfoJSON == null) {
            return;
        }

        try {
            // has() is checked first so that a key that is absent leaves the field untouched
            // instead of overwriting it with optString's empty default.
            if (authInfoJSON.has("userId")) {
                mUserId = authInfoJSON.optString("userId");
            }
            if (authInfoJSON.has("userLogin")) {
                mUserLogin = authInfoJSON.optString("userLogin");
            }
            if (authInfoJSON.has("userFullName")) {
                mUserFullName = authInfoJSON.optString("userFullName");
            }
            if (authInfoJSON.has("accessToken")) {
                mAccessToken = authInfoJSON.optString("accessToken");
            }
            if (authInfoJSON.has("refreshToken")) {
                mRefreshToken = authInfoJSON.optString("refreshToken");
            }
            if (authInfoJSON.has("customData")) {
                // optJSONObject gives null when customData is present but not an object, which
                // clears any earlier value.
                mCustomData = authInfoJSON.optJSONObject("customData");
            }
        } catch (Exception e) {
            // The auth info holds tokens, so it is not written to the log
            Logger.e(LOG_TAG, "Failed to parse userAuthInfo json", e);
        }
    }

    /**
     * Null until a parsed authInfo has held accessToken.
     */
    public String getAccessToken() {
        return mAccessToken;
    }

    public JSONObject getCustomData() {
        return mCustomData;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getUserFullName() {
        return mUserFullName;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserLogin() {
        return mUserLogin;
    }

    @Override
    public String toString() {
        // Tokens and custom data are left out, so logging this object does not print them.
        return "SigninEvent [ id=" + mUserId + " login=" + mUserLogin + " fullname=" + mUserFullName + "]";
    }
}
