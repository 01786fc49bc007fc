/*
 * Runs ReceivedNotificationParser directly on bundles, serialises its result with Gson and
 * compares JSON trees, so field order does not matter.
 */
package com.soldelin.core.frontend.notifications.firebase;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceivedNotificationParserTest {

    private static String json(Bundle bundle) {
        return new Gson().toJson(ReceivedNotificationParser.parse(bundle));
    }

    @Test
    public void remoteBeatsLocalAndKeepsOnlyStrings() {
        Bundle bundle = new Bundle();
        bundle.putString("ig", "gateway");
        bundle.putString("textTitle", "Title");
        bundle.putInt("google.ttl", 60);
        assertEquals(JsonParser.parseString("{\"title\":\"\",\"text\":\"\",\"data\":{\"ig\":\"gateway\",\"textTitle\":\"Title\"}}"),
                JsonParser.parseString(json(bundle)));
    }

    @Test
    public void malformedLocalDataKeepsAnEmptyMap() {
        Bundle bundle = new Bundle();
        bundle.putString("textContent", "Text");
        bundle.putString("data", "{not json");
        assertEquals(JsonParser.parseString("{\"title\":\"\",\"text\":\"Text\",\"data\":{}}"),
                JsonParser.parseString(json(bundle)));
    }
}
