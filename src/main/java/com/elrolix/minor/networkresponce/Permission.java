/*
 * Models one permission row for display, with an icon, a name and a granted flag, plus a shared
 * comparator that orders rows by that flag.
 */
package com.elrolix.minor.networkresponce;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.util.Comparator;

public class Permission {

    public Drawable icon;
    public String permissionName;
    public boolean granted;

    public Permission(Drawable icon, String permissionName, boolean granted) {
        this.icon = icon;
        this.permissionName = permissionName;
        this.granted = granted;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }


    /**
     * Leaves the icon out of the text, printing only the name and the granted state.
     */
    @NonNull
    @Override
    public String toString() {
        return "Permission :: \t [Name :" + getPermissionName()
                + ", isGranted : " + isGranted()
                + "]";
    }

    /**
     * Boolean.compare ranks false before true, so sorting puts ungranted permissions first: for
     * [granted A, ungranted B] the result is [B, A].
     */
    public static Comparator<Permission> sortByStatusComparator = new Comparator<Permission>() {
        @Override
        public int compare(Permission permission1, Permission permission2) {
            return Boolean.compare(permission1.isGranted(), permission2.isGranted());
        }
    };

}
