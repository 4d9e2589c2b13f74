package com.drasalin.dyt.event;

import com.drasalin.dyt.notify.Event;

/**
 * Asks the main screen to switch tabs: tab is the tab to show, pendingTab the tab to go back to.
 */
public class TabSwitchEvent extends Event {
    public int tab;
    public int pendingTab;
}
