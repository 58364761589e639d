// Stand-in for the push SDK's records (com.daldato.library.notify.record.NotifyRecords): the ids of the tips
// now shown and of the dialogs opened.
package com.daldato.library.notify.record;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class NotifyRecords {
    private static final Set<String> shown = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static final Set<String> opened = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static void addShown(String id) {
        shown.add(id);
    }

    public static void removeShown(String id) {
        shown.remove(id);
    }

    /** The live set: removing through its iterator drops the record. */
    public static Collection<String> getShownIds() {
        return shown;
    }

    public static void markOpened(String id) {
        opened.add(id);
    }
}
