package com.pelralia.thesuns.common.tablayout.listener;

import android.net.Uri;

/**
 * One tab of a CommonTabLayout: its title and its icon for the selected and unselected states,
 * given as drawable resources (0 for none), as content Uris (isUri) or as image URLs (isUrl).
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();

    Uri getTabSelectImageUrl();

    Uri getTabUnSelectImageUrl();

    String getSelectUrl();

    String getUnSelectUrl();

    boolean isUri();

    boolean isUrl();
}
