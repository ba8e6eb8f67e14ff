package com.elrolix.minor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.networkresponce.Permission;
import com.elrolix.minor.util.Config;

import java.util.ArrayList;

/**
 * Rows of permissions with their icon, name and state. A parent install shows the child device's
 * states read-only (item_permissions_preview); a child install shows a switch per row
 * (item_permissions_preview_child) and reports row taps and switch toggles to its listeners.
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ViewHolder> {

    public interface OnClickListener {
        void onClick(Permission permission, boolean isGranted);
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(Permission permission, boolean isChecked);
    }

    private final Context mContext;
    private final ArrayList<Permission> mPermissions = new ArrayList<>();
    private final boolean mIsParent;
    private OnClickListener mOnClickListener;
    private OnCheckedChangedListener mOnCheckedChangedListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView status;
        final Switch permissionSwitch;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_permission_icon);
            name = itemView.findViewById(R.id.txt_permission_name);
            status = itemView.findViewById(R.id.txt_permission_status);
            permissionSwitch = itemView.findViewById(R.id.switch_permission);
        }
    }

    public PermissionAdapter(Context context) {
        mContext = context;
        mIsParent = Config.isParent();
    }

    public PermissionAdapter(ArrayList<Permission> permissions, Context context) {
        this(context);
        if (permissions != null)
            mPermissions.addAll(permissions);
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        mOnCheckedChangedListener = listener;
    }

    /** Replaces all rows. */
    public void updateList(ArrayList<Permission> permissions) {
        mPermissions.clear();
        if (permissions != null)
            mPermissions.addAll(permissions);
        notifyDataSetChanged();
    }

    /** Rebinds the row with the same name as the given permission, taking its state. */
    public void updateItem(Permission permission) {
        if (permission == null)
            return;
        for (int i = 0; i < mPermissions.size(); i++) {
            Permission row = mPermissions.get(i);
            if (row == permission || (row.getPermissionName() != null && row.getPermissionName().equals(permission.getPermissionName()))) {
                mPermissions.set(i, permission);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mIsParent ? R.layout.item_permissions_preview
                : R.layout.item_permissions_preview_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Permission permission = mPermissions.get(position);
        holder.icon.setImageDrawable(permission.getIcon());
        holder.name.setText(permission.getPermissionName());
        if (holder.status != null) {
            holder.status.setText(permission.isGranted() ? R.string.on : R.string.off);
            holder.status.setTextColor(mContext.getResources().getColor(permission.isGranted() ? R.color.ForestGreen : R.color.color_dark_red));
        }
        if (holder.permissionSwitch != null) {
            // The state is set with no listener, so binding a row reports no toggle.
            holder.permissionSwitch.setOnCheckedChangeListener(null);
            holder.permissionSwitch.setChecked(permission.isGranted());
            holder.permissionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mOnCheckedChangedListener != null)
                        mOnCheckedChangedListener.onCheckedChanged(permission, isChecked);
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null)
                    mOnClickListener.onClick(permission, permission.isGranted());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPermissions.size();
    }
}
