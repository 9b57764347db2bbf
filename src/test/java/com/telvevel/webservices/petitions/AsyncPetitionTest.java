/*
 * Robolectric tests of AsyncPetition, and of NoteVideo equality, against the backend started in
 * setUp. The run helper sets the model and a Server for the URL, executes the Petition and blocks
 * on get() for the parsed result. The Entity chosen sets the kind of request. With NONE, the tag
 * names the key read from the reply. FRIENDLY takes an id through addParamFriendly, and POST sends
 * its params. A GET to an unknown path checks the error reply.
 */
package com.telvevel.webservices.petitions;

import com.soldania.tv.eluniversaltv.Backend;
import com.soldania.tv.eluniversaltv.model.Advertising;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.soldania.tv.eluniversaltv.model.Section;
import com.telvevel.webservices.catalogs.Entity;
import com.telvevel.webservices.catalogs.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AsyncPetitionTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * The model and server must be set before execute. get() waits for the background work, so the
     * result is ready for the assertions and for later obtainObjectForKey calls on the same
     * instance.
     */
    private static Object run(AsyncPetition asyncPetition, Object model, String url, Petition petition) throws Exception {
        asyncPetition.setModel(model);
        asyncPetition.setServer(new Server(url));
        return asyncPetition.execute(petition).get();
    }

    @Test
    public void configurationGivesTheDeviceAdvertisingAndTheMenu() throws Exception {
        // With Entity.NONE the tag names the key searched for in the reply: "tablet" picks the
        // tablet ad list, whose first unit is /ads/tablet/main-takeover.
        Petition petition = new Petition(Entity.NONE);
        petition.setTimeConnection(5000);
        petition.setTag("tablet");
        AsyncPetition asyncPetition = new AsyncPetition();
        List<Advertising> advertisings = (List<Advertising>) run(asyncPetition, new Advertising(),
                "http://push.soldania.com.mx/app-el-universal-tv/rankings/web/ws-datos/json", petition);

        assertEquals("main-takeover", advertisings.get(0).getPosition());
        assertEquals("/ads/tablet/main-takeover", advertisings.get(0).getAd_unit_id());
        // obtainObjectForKey reads another key, menu, out of the reply that run already fetched,
        // so it only works after run.
        List<Section> sections = (List<Section>) asyncPetition.obtainObjectForKey("menu", new Section());
        assertEquals("Nación", sections.get(0).getDisplayName());
        assertEquals(2, sections.get(1).getSubsection().size());
    }

    @Test
    public void friendlyRequestGivesTheVideoWithItsRelated() throws Exception {
        Petition petition = new Petition(Entity.FRIENDLY);
        petition.addParamFriendly("2001");
        List<NoteVideo> videos = (List<NoteVideo>) run(new AsyncPetition(), new NoteVideo(),
                "http://api.soldania.com.mx/v1/video/eluniversaltv/json/", petition);

        assertEquals(1, videos.size());
        assertEquals("Estreno del festival de cine de verano", videos.get(0).getTitle());
        assertEquals("2002", videos.get(0).getRelated().get(0).getId());
    }

    @Test
    public void theSameVideoFetchedTwiceIsOneVideoAndATitleAloneMakesNoMatch() throws Exception {
        // NoteVideo equality and hashCode follow the id. Two fetches of 2001 stay equal after one
        // is renamed, while 2002 given the same title is not equal.
        NoteVideo first = Backend.video("2001");
        NoteVideo renamed = Backend.video("2001");
        renamed.setTitle("Otro título");
        NoteVideo other = Backend.video("2002");
        other.setTitle(first.getTitle());

        assertEquals(first, renamed);
        assertEquals(first.hashCode(), renamed.hashCode());
        assertNotEquals(first, other);
    }

    @Test
    public void postSendsItsParamsAsJson() throws Exception {
        // The title param is the slug of a video title, so the reply is video 3001, the same video
        // the shared link in StartTest opens; allow_ads must be parsed too.
        Petition petition = new Petition(Entity.POST);
        petition.addParam("title", "robots-que-clasifican-basura");
        List<NoteVideo> videos = (List<NoteVideo>) run(new AsyncPetition(), new NoteVideo(),
                "http://api.soldania.com.mx/v1/finder/video/by-title", petition);

        assertEquals("3001", videos.get(0).getId());
        assertFalse(videos.get(0).getAllow_ads() == null);
    }

    @Test
    public void errorReplyGivesNull() throws Exception {
        // An unknown path gets an error reply, which makes the petition's result null instead of a
        // list.
        Petition petition = new Petition(Entity.GET);
        petition.addParam("pageSize", 10);
        assertNull(run(new AsyncPetition(), new NoteVideo(), "http://api.soldania.com.mx/v1/unknown", petition));
    }
}
