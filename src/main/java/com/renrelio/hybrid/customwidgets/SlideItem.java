package com.renrelio.hybrid.customwidgets;

import java.io.Serializable;

/**
 * One tab of the web screens' tab strip: its title, whether it is the selected tab, and the page
 * it opens. Passed between screens inside a Bundle.
 */
public class SlideItem implements Serializable {
    private final String title;
    /**
     * The only mutable field. SlidingTabLayout marks selection on its own tab views and does not
     * set it here.
     */
    private boolean selected;
    private final String url;

    public SlideItem(String title, boolean selected, String url) {
        this.title = title;
        this.selected = selected;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUrl() {
        return url;
    }
}
