package com.renrelio.hybrid.slidemenu;

import androidx.annotation.DrawableRes;

/**
 * One clickable row of the slide menu: its label and the icon drawn at its start edge.
 */
public class Item {

    public final String title;
    @DrawableRes
    public final int iconRes;

    /**
     * Both values are stored as given; iconRes must name a drawable resource.
     */
    public Item(String title, @DrawableRes int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
