/*
 * Fills a list from ResolveInfo entries, drawing each row's icon and label through the
 * PackageManager and handing a row's entry to the registered listener when its Backup button is
 * pressed.
 */
package apkdownloader.hungden.vn.apkdownloader.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apkdownloader.hungden.vn.apkdownloader.R;

import java.util.ArrayList;

/**
 * The launcher apps of the device: a row with icon, label and a Backup button each.
 */
public class AdapterApp extends ArrayAdapter<ResolveInfo> {

    public interface OnAppClickListener {
        void onAppBackup(ResolveInfo itemInfo);
    }

    private OnAppClickListener onAppClickListener;

    public AdapterApp(Context context, ArrayList<ResolveInfo> apps) {
        // Resource id 0 is never used to inflate, since getView inflates item_app itself.
        super(context, 0, apps);
    }

    public void setOnAppClickListener(OnAppClickListener onAppClickListener) {
        this.onAppClickListener = onAppClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only its contents are rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_app, parent, false);
        }
        final ResolveInfo info = getItem(position);
        PackageManager pm = getContext().getPackageManager();
        ((ImageView) convertView.findViewById(R.id.imv_icon)).setImageDrawable(info.loadIcon(pm));
        ((TextView) convertView.findViewById(R.id.tv_app_name)).setText(info.loadLabel(pm));
        // The click listener is set again on every bind, so a recycled row's button refers to the
        // entry now shown, not the one it was built for.
        convertView.findViewById(R.id.btn_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after the list is shown still
                // gets clicks; with none set a click does nothing.
                if (onAppClickListener != null) {
                    onAppClickListener.onAppBackup(info);
                }
            }
        });
        return convertView;
    }
}
