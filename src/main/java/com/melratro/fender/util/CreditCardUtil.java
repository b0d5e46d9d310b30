/*
 * Gets payment client tokens from the REQUEST_CLIENT_TOKEN cloud function and caches them in
 * shared preferences for the number of days set in remote config; it also registers a payment
 * method from a nonce. Every result reaches the caller through a Parse FunctionCallback.
 */
package com.melratro.fender.util;

import com.melratro.fender.model.MelraTro;
import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CreditCardUtil {

    /**
     * The token counts as expired once the current time passes the saved date plus the configured
     * cache days; for example, with a 7-day cache, a token saved 8 days ago counts as expired.
     */
    public static boolean isCreditCardTokenExpired() {
        Date tokenSavedDate = SharedPrefUtils.getCreditCardTokenSavedOn();
        Date now = new Date();
        return now.after(DateTimeUtil.addDays(tokenSavedDate, GTParseConfig.getPaymentTokenCacheDays()));
    }

    public static void getCreditCardToken(FunctionCallback<String> callback) {
        String cachedToken = SharedPrefUtils.getCreditCardToken();
        // The server is called only when the cached token is missing or expired; otherwise the
        // callback runs at once on the calling thread with the cached token.
        if (isCreditCardTokenExpired() || cachedToken == null) {
            MelraTro.callInBackground(MelraTro.ParseFunction.REQUEST_CLIENT_TOKEN, new HashMap<>(), (result, e) -> {
                // If the call fails or the result is not a map, the callback gets a null token and
                // the error, and that error is null when the call succeeded but returned nothing
                // usable.
                if (e != null || result == null || !(result instanceof HashMap)) {
                    callback.done(null, e);
                    return;
                }

                Object _token = ((HashMap) result).get("token");
                if (_token == null) {
                    callback.done(null, new ParseException(ParseException.OTHER_CAUSE, "Failed to get payment token"));
                    return;
                }

                String token = _token.toString();
                // The token is saved before the callback runs, so the next call within the cache
                // period is served from preferences.
                SharedPrefUtils.saveCreditCardToken(token);
                callback.done(token, e);
            });
        } else {
            callback.done(cachedToken, null);
        }
    }

    /**
     * Always calls the server, and neither reads nor updates the cached token.
     */
    public static void getFreshCreditCardToken(FunctionCallback<String> callback) {
        MelraTro.callInBackground(MelraTro.ParseFunction.REQUEST_CLIENT_TOKEN, new HashMap<>(), (result, e) -> {
            if (e != null || result == null || !(result instanceof HashMap)) {
                callback.done(null, e);
                return;
            }

            Object _token = ((HashMap) result).get("token");
            if (_token == null) {
                callback.done(null, new ParseException(ParseException.OTHER_CAUSE, "Failed to get payment token"));
                return;
            }

            String token = _token.toString();
            callback.done(token, e);
        });
    }

    /**
     * Sends the user id and nonce under the keys user_id and nonce, and passes the server's
     * response map directly to the callback.
     */
    public static void createPaymentMethod(String nonce, String userID, FunctionCallback<Map<String, Object>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userID);
        params.put("nonce", nonce);
        MelraTro.callInBackground(MelraTro.ParseFunction.CREATE_PAYMENT_METHOD, params, callback);
    }
}
