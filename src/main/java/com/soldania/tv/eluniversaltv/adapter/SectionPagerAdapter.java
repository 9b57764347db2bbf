/*
 * Supplies a fixed list of section fragments as the pages of a pager and also listens to that
 * pager's page changes. Each instantiated page object is registered with the JazzyViewPager under
 * its position. While a page scrolls, its expanded detail view is collapsed. Page selections are
 * counted in countPublicity, and every limit+1 selections an interstitial ad is requested, shown
 * once it loads and reported to analytics when it opens. The ad behaviour only runs when a
 * constructor supplied a PublisherInterstitialAd.
 */
package com.soldania.tv.eluniversaltv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.soldania.tv.eluniversaltv.model.Advertising;
import com.soldania.tv.eluniversaltv.ui.ItemSectionFragment;
import com.soldania.tv.eluniversaltv.utils.AdvertisingSections;
import com.soldania.tv.eluniversaltv.utils.GoogleAnalyticsUniversalTV;
import com.soldania.tv.eluniversaltv.widget.JazzyViewPager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.List;

public class SectionPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * getItem returns these instances as they are, so the list order is the page order and its
     * size is the page count.
     */
    private List<ItemSectionFragment> fragments = null;
    private JazzyViewPager viewPager = null;
    private AppCompatActivity context = null;
    /**
     * Number of page selections since the last interstitial request; it is reset to zero each time
     * a request is made.
     */
    private int countPublicity = 0;
    private Advertising advertising = null;
    /**
     * Interstitial
     */
    private PublisherInterstitialAd publisherInterstitialAd =  null;
    private PublisherAdRequest adRequest = null;
    /**
     * Number of selections skipped between interstitial requests. With the default of zero, every
     * selection requests one; with 2, the third, sixth and so on do.
     */
    private int limit = 0;

    public SectionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public SectionPagerAdapter(FragmentManager fm, List<ItemSectionFragment> sections, JazzyViewPager viewPager) {
        super(fm);
        this.fragments = sections;
        this.viewPager = viewPager;
    }

    public SectionPagerAdapter(FragmentManager fm, List<ItemSectionFragment> sections) {
        super(fm);
        this.fragments = sections;
    }

    public SectionPagerAdapter(FragmentManager fm, List<ItemSectionFragment> sections, JazzyViewPager viewPager, PublisherInterstitialAd publisherInterstitialAd, AppCompatActivity context) {
        super(fm);
        this.fragments = sections;
        this.viewPager = viewPager;
        this.publisherInterstitialAd = publisherInterstitialAd;
        this.context = context;
    }

    /**
     * Only constructor that sets limit; all the others leave it at zero.
     */
    public SectionPagerAdapter(FragmentManager fm, List<ItemSectionFragment> sections, JazzyViewPager viewPager, PublisherInterstitialAd publisherInterstitialAd, AppCompatActivity context, int limitShow) {
        super(fm);
        this.fragments = sections;
        this.viewPager = viewPager;
        this.publisherInterstitialAd = publisherInterstitialAd;
        this.context = context;
        this.limit = limitShow;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Needs a viewPager from one of the constructors that take it, because the created page
        // object is recorded there under its position.
        Object obj = super.instantiateItem(container, position);
        viewPager.setObjectForPosition(obj, position);
        return obj;
    }

    @Override
    public Fragment getItem(int position){
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page currently at the left of the scroll, so that page's detail view is
        // collapsed while it moves.
        ItemSectionFragment itemSectionFragment = (ItemSectionFragment) getItem(position);
        if(itemSectionFragment.isDetailShowing()){
            itemSectionFragment.collapse();
        }
    }

    @Override
    public void onPageSelected(int position) {

        if (publisherInterstitialAd != null) {
            // Trace with limit 1, starting from 0: the first selection raises the count to 1, the
            // second matches and requests an ad and resets to 0, and the third raises it to 1
            // again.
            if(countPublicity == limit){

                /**
                 * Cargando el intersticial
                 */
                PublisherAdRequest request = new PublisherAdRequest.Builder().build();
                publisherInterstitialAd.loadAd(request);

                publisherInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // onAdLoaded shows the ad only if it reports loaded; otherwise a short
                        // Toast tells the user the ad failed.
                        if (publisherInterstitialAd.isLoaded()) {
                            publisherInterstitialAd.show();
                        } else {
                            Toast.makeText(context, "Error en la publicidad", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        // The analytics event is sent only when the interstitial actually opens,
                        // not when it is requested or loaded.
                        GoogleAnalyticsUniversalTV.sendEvent(context, "Publicidad", "Banner", "Selecciono un evento publicitario de la sección:  " + AdvertisingSections.RANDOM.getName(), "Sección");

                    }
                });

                countPublicity = 0;
            }else {
                countPublicity ++;
            }

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
