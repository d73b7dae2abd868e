package apkdownloader.hungden.vn.apkdownloader.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apkdownloader.hungden.vn.apkdownloader.R;

import java.util.ArrayList;

/**
 * The launcher apps of the device: a row with icon, label and a Backup button each.
 */
public class AdapterApp extends BaseAdapter {

    public interface OnAppClickListener {
        void onAppBackup(ResolveInfo itemInfo);
    }

    private final Context context;
    private final ArrayList<ResolveInfo> apps;
    private OnAppClickListener onAppClickListener;

    public AdapterApp(Context context, ArrayList<ResolveInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void setOnAppClickListener(OnAppClickListener onAppClickListener) {
        this.onAppClickListener = onAppClickListener;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        }
        final ResolveInfo info = apps.get(position);
        PackageManager pm = context.getPackageManager();
        ((ImageView) convertView.findViewById(R.id.imv_icon)).setImageDrawable(info.loadIcon(pm));
        ((TextView) convertView.findViewById(R.id.tv_app_name)).setText(info.loadLabel(pm));
        convertView.findViewById(R.id.btn_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAppClickListener != null) {
                    onAppClickListener.onAppBackup(info);
                }
            }
        });
        return convertView;
    }
}
