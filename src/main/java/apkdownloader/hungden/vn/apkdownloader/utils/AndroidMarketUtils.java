package apkdownloader.hungden.vn.apkdownloader.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AndroidMarketUtils {


    /**
     * Search for specific query / text on google play
     *
     * @param string     is query to search
     * @param mContext    current context
     */
    public static void openAndSubmitSearchQueryToMarket(Context mContext, final String string) {
        // The query is concatenated unencoded, so a query holding "&" or "#" is cut short when the
        // URI is parsed.
        String mUrl = "market://search?q=" + string;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
        mContext.startActivity(i);
    }

    /**
     * Search for specific publisher on google play
     *
     * @param pub username of publisher
     */
    public static void openAndSubmitSearchPublisherToMarket(Context mContext, final String pub) {
        // The "pub:" prefix makes the store search by publisher name rather than by free text.
        String mUrl = "market://search?q=pub:" + pub;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
        mContext.startActivity(i);
    }

    /**
     * Opens and specified app page in Google Play
     *
     * @param pPackageName packagename of the app
     * @param mContext     the current context
     */
    public static void openAppInAndroidMarket(Context mContext, final String pPackageName) {
        String mUrl = "market://details?id=" + pPackageName;
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
        mContext.startActivity(mIntent);
    }


    /**
     * Opens a web page in a browser
     *
     * @param url      url of the page to open
     * @param mContext the current context
     */
    public static void openCustomWebPageInBrowser(Context mContext, final String url) {
        // No scheme check is made, so any URI string is passed to whichever app claims it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        mContext.startActivity(i);
    }


    /**
     * Opens an app on amazon appstore in any browser which is installed on the device
     *
     * @param mPackagename packagename of app to open
     * @param mContext     current context
     */
    public static void openAmazonAppstoreInBrowser(Context mContext, final String mPackagename) {
        String mUrl = "http://www.amazon.com/gp/mas/dl/android?p=" + mPackagename;
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
        mContext.startActivity(mIntent);
    }

    /**
     * Opens app in Amazon appstore app
     *
     * @param mPackagename packagename of app to open
     * @param mContext     current context
     */
    public static void openAppInAmazonAppStore(Context mContext, final String mPackagename) {
        String mUrl = "amzn://apps/android?p=" + mPackagename;
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
        mContext.startActivity(mIntent);
    }


    /**
     * Opens all app from your own app on amazon in a browser
     *
     * @param mContext current context
     */
    public static void showAllAppOnAmazonInBrowser(Context mContext) {
        // Uses this app's own package name with showAll=1 to list the publisher's other apps
        // rather than the app itself.
        String mUrl = "http://www.amazon.com/gp/mas/dl/android?p=" + mContext.getPackageName() + "&showAll=1";
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
        mContext.startActivity(mIntent);
    }

    /**
     * Opens all app from your own app in amazon appstore app
     *
     * @param mContext current context
     */
    public static void showAllAppInAmazonAppStore(Context mContext) {
        final String mUrl = "amzn://apps/android?p=" + mContext.getPackageName() + "&showAll=1";
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
        mContext.startActivity(mIntent);
    }
}
