/*
 * Builds the main screen as a ViewPager whose adapter creates one fragment per page: position 0 is
 * DownloadFragment, 1 is ApkOfTheDayFragment and any later position is ExportApkFragment.
 */
package apkdownloader.hungden.vn.apkdownloader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import apkdownloader.hungden.vn.apkdownloader.fragment.ApkOfTheDayFragment;
import apkdownloader.hungden.vn.apkdownloader.fragment.DownloadFragment;
import apkdownloader.hungden.vn.apkdownloader.fragment.ExportApkFragment;

/**
 * The main screen: the download, APK of the day and export pages, one swipe apart.
 */
public class MainActivity extends FragmentActivity {
    /**
     * String resource ids in page order; the array's length is the page count and its entries are
     * the titles, so a fourth entry would add a page that the switch fills with ExportApkFragment.
     */
    private static final int[] PAGE_TITLES = {R.string.tab_download, R.string.tab_apk_of_the_day, R.string.tab_export_apk};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when it holds no fragment for the position
                // yet; the fragment it keeps is tagged by pager id and position, the tag the tests
                // look up.
                switch (position) {
                    case 0:
                        return new DownloadFragment();
                    case 1:
                        return new ApkOfTheDayFragment();
                    default:
                        return new ExportApkFragment();
                }
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(PAGE_TITLES[position]);
            }
        });
    }
}
