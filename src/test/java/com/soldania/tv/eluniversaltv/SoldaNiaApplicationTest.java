/*
 * Robolectric tests that open the main screen through Backend.launchMain and then check the
 * configuration lookups on the application object. They cover ad units per section, preroll URLs
 * per section name and section colors, on a phone and on a landscape tablet configuration.
 */
package com.soldania.tv.eluniversaltv;

import com.soldania.tv.eluniversaltv.model.Preroll;
import com.soldania.tv.eluniversaltv.utils.AdvertisingSections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SoldaNiaApplicationTest {

    /** The configuration the splash stored answers the lookups the screens make. */
    @Test
    public void lookupsAnswerFromTheConfiguration() throws Exception {
        SoldaNiaApplication application = (SoldaNiaApplication) Backend.launchMain().getApplication();

        assertEquals("/ads/phone/home-top", application.obtainAdvertisingForSection(AdvertisingSections.HOME).getAd_unit_id());
        // The preroll lookup takes the section key that obtainSectionName derives from the display
        // name, not the display name itself.
        Preroll preroll = application.obtainPrerollForSection(application.obtainSectionName("Nación"));
        assertEquals("http://ads.soldania.com.mx/preroll/nacion.xml", preroll.getUrl());
        // A section that exists but has no preroll configured yields null rather than a default
        // preroll.
        assertNull(application.obtainPrerollForSection(application.obtainSectionName("Tech Bit")));
        assertEquals("#2E7D32", application.obtainSectionColor("Tech Bit"));
        // A section with no color of its own gets null, so callers must fall back to a color of
        // their own.
        assertNull(application.obtainSectionColor("Deportes"));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletGetsTheTabletAdvertising() throws Exception {
        SoldaNiaApplication application = (SoldaNiaApplication) Backend.launchMain().getApplication();

        // The sw720dp qualifier is enough for isTablet to report true, and the SECTION lookup then
        // answers with the tablet ad unit instead of the phone one.
        assertEquals(true, application.isTablet());
        assertEquals("/ads/tablet/section-top", application.obtainAdvertisingForSection(AdvertisingSections.SECTION).getAd_unit_id());
    }
}
