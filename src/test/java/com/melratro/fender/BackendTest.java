package com.melratro.fender;

import static org.junit.Assert.assertTrue;

import com.melratro.fender.model.Genre;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own classes against the backend stand-in: the genre cache that start-up fills comes from the server. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @After
    public void tearDown() throws Exception {
        Screens.newProcess();
    }

    @Test
    public void genreSyncFillsTheCacheFromTheServer() throws Exception {
        String tag = "genre" + System.nanoTime();
        String id = Backend.create("Genre", new JSONObject().put("tag", tag).put("label", "Test " + tag)).getString("objectId");
        try {
            Genre.sync();
            assertTrue(Screens.waitFor(() -> Genre.tagsAsSet().contains(tag), 20000));
        } finally {
            Backend.delete("Genre", id);
        }
    }
}
