/*
 * Shows route announcements as an expandable list inside the drawer-based activity shell, with one
 * group per route name and that route's messages as its children. onCreate sets the layout and the
 * title, then passes the list built by stubAnnouncements to an AnnouncementAdapter. The hamburger
 * button opens the drawer, and back finishes the screen with a slide transition.
 */
package com.renrelio.hybrid.bustracking.ui.announcements;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.ui.common.DrawerActivity;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementActivity extends DrawerActivity {

    /**
     * Builds seven view models, Red line through Key line, in that display order. All seven hold
     * the same announcements list object, so both strings appear under every group. Any change to
     * that list, including one made through a single model's getAnnouncements, shows up in all
     * seven groups.
     */
    private ArrayList<AnnouncementViewModel> stubAnnouncements() {
        List<String> announcements = new ArrayList<String>();
        String loremIpsum = "Lorem ipsum dolor sit amet, consectetur adipiscing " +
                "elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad" +
                " minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo" +
                " consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore" +
                " eu fugiat nulla pariatur.";
        String sunt = "Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit" +
                " anim id est laborum.";
        announcements.add(loremIpsum);
        announcements.add(sunt);
        AnnouncementViewModel redAnnouncementViewModel = new AnnouncementViewModel("Red line", announcements);
        AnnouncementViewModel blueAnnouncementViewModel = new AnnouncementViewModel("Blue line", announcements);
        AnnouncementViewModel greenAnnouncementViewModel = new AnnouncementViewModel("Green line", announcements);
        AnnouncementViewModel cyanAnnouncementViewModel = new AnnouncementViewModel("Cyan line", announcements);
        AnnouncementViewModel magentaAnnouncementViewModel = new AnnouncementViewModel("Magenta line", announcements);
        AnnouncementViewModel yellowAnnouncementViewModel = new AnnouncementViewModel("Yellow line", announcements);
        AnnouncementViewModel keyAnnouncementViewModel = new AnnouncementViewModel("Key line", announcements);

        ArrayList<AnnouncementViewModel> viewModels = new ArrayList<AnnouncementViewModel>();
        viewModels.add(redAnnouncementViewModel);
        viewModels.add(blueAnnouncementViewModel);
        viewModels.add(greenAnnouncementViewModel);
        viewModels.add(cyanAnnouncementViewModel);
        viewModels.add(magentaAnnouncementViewModel);
        viewModels.add(yellowAnnouncementViewModel);
        viewModels.add(keyAnnouncementViewModel);
        return viewModels;
    }

    /**
     * Called on a debounced click through the view binding class, which attaches it to the
     * ib_hamburger view.
     */
    @OnClick(R.id.ib_hamburger)
    public void hamburgerClicked() {
        openDrawer2();
    }

    @Override
    public void onBackPressed() {
        // Closes this screen without calling the default back handling, then applies the drawer
        // shell's slide transition.
        finish();
        applySlideTransition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, because they look up
        // tv_title and lv_announcements inside it.
        setContentView(R.layout.activity_announcements);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_announcements);
        ((ExpandableListView) findViewById(R.id.lv_announcements)).setAdapter(
                new AnnouncementAdapter(this, stubAnnouncements()));
    }
}
