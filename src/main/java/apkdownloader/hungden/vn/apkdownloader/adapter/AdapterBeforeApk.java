/*
 * Turns AppOfTheDay entries into list rows, inflating item_before_apk only when no recycled row is
 * given and then binding the entry's icon, title and date.
 */
package apkdownloader.hungden.vn.apkdownloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apkdownloader.hungden.vn.apkdownloader.R;
import apkdownloader.hungden.vn.apkdownloader.manager.UImageLoader;
import apkdownloader.hungden.vn.apkdownloader.model.AppOfTheDay;

import java.util.ArrayList;

/**
 * The earlier entries of the APK of the day feed: a row with icon, title and date each.
 */
public class AdapterBeforeApk extends ArrayAdapter<AppOfTheDay> {

    public AdapterBeforeApk(Context context, ArrayList<AppOfTheDay> apps) {
        // Resource id 0 goes unused, as getView inflates its own layout.
        super(context, 0, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_before_apk, parent, false);
        }
        AppOfTheDay app = getItem(position);
        // The icon string goes to the shared UImageLoader as an image URI; a recycled row's
        // ImageView is handed the new entry's URI.
        UImageLoader.getInstance().displayImage(app.getIcon(), (ImageView) convertView.findViewById(R.id.imv_icon));
        ((TextView) convertView.findViewById(R.id.tv_app_name)).setText(app.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(app.getDate());
        return convertView;
    }
}
