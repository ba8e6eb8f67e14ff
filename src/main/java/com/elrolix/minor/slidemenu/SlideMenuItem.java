/*
 * Holds the display data for one slide-menu entry: a title, an icon given either as a bitmap or as
 * an int id, an unread label stored as text, a selection flag, and two string fields that start as
 * empty strings rather than null.
 */
package com.elrolix.minor.slidemenu;

import android.graphics.Bitmap;

public class SlideMenuItem {
    private String title;
    private Bitmap icon;
    private int iconID;
    private String unread;
    private boolean isSelected;
    private String firstName = "";
    private String menuId = "";

    public SlideMenuItem() {
    }

    public String getFirstName() {
        return firstName;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public int getIconId() {
        return iconID;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getTitle() {
        return title;
    }

    public String getUnread() {
        return unread;
    }

    /**
     * Parses the unread text as an integer and returns -1 when the text is null or not a valid
     * integer, so "7" gives 7 while "7+" or "" gives -1.
     */
    public int getUnreadCount() {
        int count = -1;
        try {
            if (unread != null) {
                count = Integer.parseInt(unread);
            }
        } catch (Exception ignored) {
        }
        return count;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setIconID(final int iconID) {
        this.iconID = iconID;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setUnread(final String unread) {
        this.unread = unread;
    }
}
