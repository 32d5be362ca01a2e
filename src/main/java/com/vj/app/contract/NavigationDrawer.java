/*
 * Contract for a drawer that builds its view for an activity and exposes its items and the current
 * selection.
 */
package com.vj.app.contract;

import unnamed.DrawerActivity;
import unnamed.DrawerController;
import unnamed.IconLabelProvider;

public interface NavigationDrawer {
    enum DrawerMenu {
        Settings, Profile_Instances
    }


    public DrawerController createView(DrawerActivity activity);

    void setSelectedItem(IconLabelProvider item);

    IconLabelProvider[] getItems();

    IconLabelProvider getSelectedItem();



}
