/*
 * Shows a list of AppItem entries in a RecyclerView, each row with an icon, a name, a formatted
 * memory usage and a check box, and stores the selection on the items themselves. Binding copies
 * each item's state into its row. Toggling a row's box writes the new state back to the item at
 * that adapter position and passes it on to the optional ItemCheckedChangeListener. Callers
 * replace the data with setItems, set every box with setCheckedAll, and read the selection back
 * through getCheckedItems and getCheckedSize.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalletor.smartphone.ramoptimize.rambooster.master.R;
import com.zalletor.smartphone.ramoptimize.rambooster.master.model.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 应用列表适配器
 */

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private Context context;
    /**
     * Factor applied to each memory usage before it is formatted as a byte count, so its value
     * decides what unit the AppItem usage numbers are read in.
     */
    private int sizeCoefficients;

    /**
     * Starts as an empty list so the loops and clear work before setItems is called; setItems
     * later replaces it with the caller's own list.
     */
    private List<AppItem> mItems = new ArrayList<AppItem>();
    /**
     * Optional; while it is null, check box changes are only written to the items.
     */
    private ItemCheckedChangeListener itemCheckedChangeListener;

    public AppListAdapter(Context context, int sizeCoefficients) {
        this.context = context;
        this.sizeCoefficients = sizeCoefficients;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Row state comes entirely from the item, so a recycled row never keeps the check state or
        // text of the item it showed before.
        AppItem appItem = mItems.get(position);
        holder.setName(appItem.getApplicationName());
        holder.setIcon(appItem.getPackageName());
        holder.setSize(appItem.getMemoryUsage());
        holder.setChecked(appItem.isSelected());
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when setItems was given null.
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * 更新进程列表数据信息
     */
    public void setItems(List<AppItem> items) {
        // Keeps the caller's list object rather than a copy, so the caller and this adapter share
        // the same items and selection flags.
        this.mItems = items;
        notifyDataSetChanged();
    }

    /**
     * 将所有条目全选或全不选
     */
    public void setCheckedAll(boolean isChecked) {
        // Changes only the items; the full refresh afterwards rebinds every visible row so the
        // check boxes follow.
        for (AppItem appItem : mItems) {
            appItem.setSelected(isChecked);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取已经选择的条目
     */
    public List<AppItem> getCheckedItems() {
        List<AppItem> checkedItems = new ArrayList<AppItem>();
        for (AppItem appItem : mItems) {
            if (appItem.isSelected()) {
                checkedItems.add(appItem);
            }
        }
        return checkedItems;
    }

    /**
     * 获取已经选择条目的内存占用大小
     */
    public long getCheckedSize() {
        // Sums raw getMemoryUsage values without sizeCoefficients; for example, two selected items
        // of 300 and 200 give 500 whatever the factor is.
        long checkedSize = 0;
        for (AppItem appItem : mItems) {
            if (appItem.isSelected()) {
                checkedSize += appItem.getMemoryUsage();
            }
        }
        return checkedSize;
    }

    public void clear() {
        // Empties the list in place, which also empties a list that was passed to setItems, since
        // it is the same object.
        mItems.clear();
        notifyDataSetChanged();
    }

    public void setItemCheckedChangeListener(ItemCheckedChangeListener itemCheckedChangeListener) {
        this.itemCheckedChangeListener = itemCheckedChangeListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIcon;
        private TextView mName;
        private TextView mUsage;
        private CheckBox mAppCheck;

        private String mPackageName;

        /*构造函数*/
        public ViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.image_app);
            mName = (TextView) itemView.findViewById(R.id.text_app_name);
            mUsage = (TextView) itemView.findViewById(R.id.text_app_usage);
            mAppCheck = (CheckBox) itemView.findViewById(R.id.check_app);
            // Registered once per holder; it looks up the item by the current adapter position, so
            // it follows whichever item the row is bound to at that moment.
            mAppCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mItems.get(getAdapterPosition()).setSelected(isChecked);
                    if (null != itemCheckedChangeListener) {
                        itemCheckedChangeListener.onCheckedChanged(isChecked);
                    }
                }
            });
        }

        public void setIcon(String packageName) {
            mIcon.setImageDrawable(getAppIconFromPackage(packageName));
        }

        public void setName(String name) {
            mName.setText(name);
        }

        public void setPackageName(String packageName) {
            this.mPackageName = packageName;
        }

        public void setSize(long size) {
            // For example, a size of 2048 with a coefficient of 1024 gives 2097152 bytes, which
            // the formatter shows in megabytes.
            mUsage.setText(Formatter.formatShortFileSize(mUsage.getContext(), sizeCoefficients * size));
        }

        public void setChecked(boolean isChecked) {
            mAppCheck.setChecked(isChecked);
        }

        private Drawable getAppIconFromPackage(String packageName) {
            Drawable icon;
            // Falls back to the bundled default launcher icon when the package manager knows no
            // application by this name.
            try {
                icon = context.getPackageManager().getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                icon = context.getResources().getDrawable(R.drawable.ic_default_launcher);
            }
            return icon;
        }
    }

}
