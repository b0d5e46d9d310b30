/*
 * Callback that receives an incoming message as a parsed JSON object.
 */
package com.melratro.fender.util;

import org.json.JSONObject;

public interface MessageReceiverDelegate {
    void onMessageReceived(JSONObject jsonObject);
}
