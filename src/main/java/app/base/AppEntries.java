/*
 * Builds a fixed registry of five app entries in a static initializer, then derives the subset
 * that declares a service class. Both arrays and the named fields share the same AppEntry
 * instances, so state set on one, such as uri, shows in all of them.
 */
package app.base;

import android.text.TextUtils;

import elsaren.copyhistory.R;
import elsaren.global.keep.JApCode;

public abstract class AppEntries {
    public static final AppEntry menuButton;
    public static final AppEntry easyScroll;
    public static final AppEntry copyHistory;
    public static final AppEntry phonebookEntry;
    public static final AppEntry[] entries;
    public static final AppEntry[] servicedEntries;
    static {
        AppEntry pmenu = new AppEntry(JApCode.mb, R.string.ap_nam_menu, R.string.ap_msg_menu, R.drawable.ap_menu, "elsaren.menubutton", "elsaren.menubutton.service.MenuButtonService", "SWS."+"elsaren."+"menubutton");
        AppEntry pscr = new AppEntry(JApCode.es, R.string.ap_nam_scroll, R.string.ap_msg_scroll, R.drawable.ap_es, "elsaren.easyscroll", "elsaren.easyscroll.service.EasyScrollService1", "SWS."+"elsaren."+"easyscroll");
        AppEntry pcopy = new AppEntry(JApCode.cp, R.string.ap_nam_copy, R.string.ap_msg_copy, R.drawable.ap_cp, "elsaren.copyhistory", "elsaren.copyhistory.service.CopyService", "SWS."+"elsaren."+"copyhistory");
        // This entry has no service class and no store key, and it is reachable only through
        // entries[3] because no named field holds it.
        AppEntry ppow = new AppEntry(JApCode.ep, R.string.ap_nam_expow, R.string.ap_msg_expow, R.drawable.ap_pow, "elsaren.expower", "", "");
        AppEntry pphoneb = new AppEntry(JApCode.ph, R.string.ap_nam_expb, R.string.ap_msg_expb, R.drawable.ap_pb, "elsaren.exphonebook", "", "");

        menuButton = pmenu;
        easyScroll = pscr;
        copyHistory = pcopy;
        phonebookEntry = pphoneb;

        // Array order sets display and iteration order: copy history, scroll, menu, power,
        // phonebook.
        AppEntry[] arr = new AppEntry[5];
        arr[0] = copyHistory;
        arr[1] = easyScroll;
        arr[2] = menuButton;
        arr[3] = ppow;
        arr[4] = phonebookEntry;
        entries = arr;

        // Only the apps that run a service
        servicedEntries = new AppEntry[3];
        // Walks entries in order and keeps those with a non-empty serviceClass: copyHistory,
        // easyScroll and menuButton land in slots 0, 1 and 2. The array size of 3 must equal that
        // count; one more serviced entry would throw ArrayIndexOutOfBoundsException while the
        // class loads.
        int idx = 0;
        for (int i = 0; i < entries.length; ++i) {
            AppEntry e = entries[i];
            if (!TextUtils.isEmpty(e.serviceClass)) servicedEntries[idx++] = e;
        }
    }
}
