/*
 * Models a stored payment card as a Parse object: icon URL, last four digits, charge token and
 * card type are read and written under string keys, and the setters return the object so calls can
 * chain. The static authorizePayment packs an Evented's host, artist and cost into a parameter map
 * and runs the AUTHORIZE_PAYMENT cloud function, reporting the outcome through the caller's
 * callback.
 */
package com.melratro.fender.model;

import com.parse.FunctionCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.HashMap;
import java.util.Map;

@ParseClassName("PaymentMethod")
public class PaymentMethod extends DataObject {

    private static final String ICON_IMAGE_URL = "iconImageUrl";
    private static final String LAST_4 = "last4";
    private static final String CHARGE_TOKEN = "chargeToken";
    private static final String CARD_TYPE = "cardType";

    /**
     * Builds a pointer that holds only the objectId; its other fields cannot be read until the
     * object is fetched.
     */
    public static PaymentMethod createWithoutData(String objectId) {
        return ParseObject.createWithoutData(PaymentMethod.class, objectId);
    }

    public static ParseQuery<PaymentMethod> getQuery() {
        return _getQuery();
    }

    public static ParseQuery<PaymentMethod> getQuery(HashMap<QueryOptions, Object> options) {
        return _getQuery(options);
    }

    public String getImageUrl() {
        return getString(ICON_IMAGE_URL);
    }

    public PaymentMethod setImageUrl(String imageUrl) {
        put(ICON_IMAGE_URL, imageUrl);
        return this;
    }

    public String getLast4() {
        return getString(LAST_4);
    }

    public PaymentMethod setLast4(String last4) {
        put(LAST_4, last4);
        return this;
    }

    public Object getChargeToken() {
        return getString(CHARGE_TOKEN);
    }

    public PaymentMethod setChargeToken(String chargeToken) {
        put(CHARGE_TOKEN, chargeToken);
        return this;
    }

    public String getCardType() {
        return getString(CARD_TYPE);
    }

    private PaymentMethod setCardType(String cardType) {
        put(CARD_TYPE, cardType);
        return this;
    }

    public static void authorizePayment(Evented evented, FunctionCallback<Object> callback) {
        // A host is required because its objectId becomes user_id; without one, no server call is
        // made and the callback gets an OTHER_CAUSE error at once, on the calling thread.
        if (evented != null && evented.getHost() != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("user_id", evented.getHost().getObjectId());
            // A missing artist is sent as an empty string rather than left out, so the map built
            // here always carries an artist_id key.
            params.put("artist_id", evented.getArtist() != null ? evented.getArtist().getObjectId() : "");
            params.put("total_cost", evented.getTotalCost());
            // Any Evented that is not an Event is labelled a posting; for example, a Posting
            // instance sends category posting.
            params.put("category", (evented instanceof Event) ? "event" : "posting");
            MelraTro.callInBackground(MelraTro.ParseFunction.AUTHORIZE_PAYMENT, params, callback);
        } else {
            callback.done(null, new ParseException(ParseException.OTHER_CAUSE, "Invalid event"));
        }
    }
}
