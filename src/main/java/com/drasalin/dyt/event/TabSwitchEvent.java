package com.drasalin.dyt.event;

import com.drasalin.dyt.notify.Event;

/**
 * Asks the main screen to switch tabs. The sender writes tabIndex and subIndex; the main screen
 * reads tab and pendingTab (the tab to go back to).
 */
public class TabSwitchEvent extends Event {
    public int tab;
    public int pendingTab;
    public int tabIndex;
    public int subIndex;
}
