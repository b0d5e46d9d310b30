/*
 * Test helper for the backend the app talks to. A static initializer loads connection settings
 * from an env script into ENV, which every request then reads. signUp creates a user through the
 * app's own User model. The other helpers build REST paths that all go through call, which sends
 * JSON with the application id and master key headers and returns the parsed JSON answer.
 */
package com.melratro.fender;

import com.melratro.fender.model.User;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** The backend stand-in (stubs/parse-server) as tests see it: users signed up through the app, data through REST. */
public final class Backend {

    private static final Map<String, String> ENV = new HashMap<>();

    static {
        try {
            // The path is relative, so it resolves against the test run's working directory; a
            // read failure makes class initialisation fail, and with it every use of Backend.
            for (String line : Files.readAllLines(Paths.get("stubs/parse-server/env.sh"))) {
                if (line.startsWith("export ")) {
                    // Drops "export " (7 characters) and splits at the first '=' only, so "export
                    // A=b=c" gives key A and value b=c; values are kept verbatim, quotes included.
                    String[] pair = line.substring(7).split("=", 2);
                    ENV.put(pair[0], pair[1]);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Backend() {
    }

    /** Signs a new user up through the app's own User class; the user is then the app's current user. */
    public static User signUp(String name) throws Exception {
        User user = new User();
        // The nanoTime suffix gives a different username on each call, so repeated sign-ups in one
        // run do not clash.
        user.setUsername(name + System.nanoTime());
        user.setPassword("secret123");
        user.signUp();
        return user;
    }

    /** POST (create) with the master key; returns the server's answer. */
    public static JSONObject create(String className, JSONObject body) throws IOException {
        return call("POST", "/classes/" + className, body);
    }

    public static JSONObject get(String className, String objectId) throws IOException {
        return call("GET", "/classes/" + className + "/" + objectId, null);
    }

    public static JSONObject update(String className, String objectId, JSONObject body) throws IOException {
        return call("PUT", "/classes/" + className + "/" + objectId, body);
    }

    public static void delete(String className, String objectId) throws IOException {
        call("DELETE", "/classes/" + className + "/" + objectId, null);
    }

    /** The results of a query with a where clause, e.g. {"artist": {"__type":"Pointer", ...}}. */
    public static JSONObject query(String className, JSONObject where) throws IOException {
        // The where clause is form-encoded as UTF-8 into the query string, because this GET sends
        // no body.
        return call("GET", "/classes/" + className + "?where=" + URLEncoder.encode(where.toString(), "UTF-8"), null);
    }

    /** Sets ParseConfig values (master key only), e.g. the billing stand-in's masterKeyOnly "billingPaid". */
    public static void config(JSONObject body) throws IOException {
        call("PUT", "/config", body);
    }

    public static JSONObject pointer(String className, String objectId) throws Exception {
        // Builds the pointer form that where clauses and bodies use to refer to another object.
        return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", objectId);
    }

    public static JSONObject call(String method, String path, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ENV.get("PARSE_SERVER_URL") + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", ENV.get("PARSE_APP_ID"));
        connection.setRequestProperty("X-Parse-Master-Key", ENV.get("PARSE_MASTER_KEY"));
        connection.setRequestProperty("Content-Type", "application/json");
        // Output is enabled only when there is a body, so calls with a null body send none.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        // Responses from 400 up are read from the error stream, because getInputStream throws for
        // them.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies the stream until read returns -1 at its end.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        if (code >= 400) {
            throw new IOException(method + " " + path + ": " + code + " " + text);
        }
        // A success body that is not a JSON object, such as an empty one, is reported as an
        // IOException carrying the raw text.
        try {
            return new JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new IOException(text, e);
        }
    }
}
