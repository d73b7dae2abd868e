/*
 * Parse connection settings read by App.onCreate, plus the ads_app name string.
 */
package apkdownloader.hungden.vn.apkdownloader;

public class Constants {

	public static final String PARSE_ID = "YOUR_PARSE_APPLICATION_ID";
	public static final String PARSE_KEY = "YOUR_PARSE_CLIENT_KEY";
	public static final String PARSE_SERVER = "http://localhost:1337/parse/";

	public static final String PARSE_ADS_APP = "ads_app";


}
