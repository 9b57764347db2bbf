/*
 * Tests of JsonBuilder's reading and writing: a keyed read through AsyncPetition, a search for a
 * key nested under objects and past arrays, and lists of plain values in both directions. Reading
 * fills an entity from JSON, given either an instance (parseEntity) or a class (parseEntityType),
 * and can start at a named key. parseJson turns an entity back into JSON text.
 */
package com.telvevel.webservices.petitions;

import com.soldania.tv.eluniversaltv.Backend;
import com.soldania.tv.eluniversaltv.model.LiveStream;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class JsonBuilderTest {

    /** An entity with lists of plain values, as JsonBuilder fills and writes them. */
    public static class Playlist {
        /**
         * Both lists have setters but no getters. The test reads the fields directly, and
         * parseJson must still write both.
         */
        private List<String> names;
        private List<Integer> counts;

        public void setNames(List<String> names) {
            this.names = names;
        }

        public void setCounts(List<Integer> counts) {
            this.counts = counts;
        }
    }

    @Test
    public void keyedTypeReadFindsTheKeyInATopLevelArrayAndForgetsTheLastResult() throws Exception {
        // This class has no setUp, so the backend is started here, in the one test that makes a
        // request.
        Backend.start();
        Petition petition = new Petition(Entity.NONE);
        petition.setTag("tag");
        AsyncPetition asyncPetition = new AsyncPetition();
        // With String.class as the model and tag "tag" under Entity.NONE, the result is the "tag"
        // value found in the reply's top-level array of groups, estrenos. A key that is not in the
        // reply gives null.
        asyncPetition.setModel(String.class);
        asyncPetition.setServer(new Server("http://api.soldania.com.mx/v1/videos-recomendados/eluniversaltv/json"));

        assertEquals("estrenos", asyncPetition.execute(petition).get());
        assertNull(asyncPetition.obtainObjectForKeyType("missing", String.class));
    }

    @Test
    public void keyIsFoundBelowNestedObjectsAndPastArraysOfPlainValues() {
        // The tags array mixes a string and a number, so the search must pass over plain values
        // before it finds livestream two objects down, under data and feeds.
        String json = "{\"tags\":[\"en vivo\",3],\"data\":{\"feeds\":{\"livestream\":{\"title\":\"Noticiero\",\"type\":\"native\"}}}}";

        assertEquals("Noticiero", ((LiveStream) new JsonBuilder().parseEntity(json, new LiveStream(), "livestream")).getTitle());
        assertEquals("Noticiero", ((LiveStream) new JsonBuilder().parseEntityType(json, LiveStream.class, "livestream")).getTitle());
    }

    @Test
    public void listsOfStringsAndNumbersAreReadAndWrittenAsValues() throws Exception {
        // counts must come back as Integer values, since they are compared with Arrays.asList(1,
        // 2). parseJson then writes both lists as JSON arrays of values, not of objects.
        Playlist playlist = (Playlist) new JsonBuilder().parseEntity("{\"names\":[\"a\",\"b\"],\"counts\":[1,2]}", new Playlist());

        assertEquals(Arrays.asList("a", "b"), playlist.names);
        assertEquals(Arrays.asList(1, 2), playlist.counts);
        JSONObject written = new JSONObject(JsonBuilder.parseJson(playlist));
        assertEquals("[\"a\",\"b\"]", written.getJSONArray("names").toString());
        assertEquals("[1,2]", written.getJSONArray("counts").toString());
    }
}
