// Stand-in for the push SDK's constants (com.daldato.library.notify.NotifyConstants).
package com.daldato.library.notify;

public final class NotifyConstants {
    /** The one notification id that every push tip is posted under. */
    public static final int NOTIFICATION_ID = 0x6e6f;
}
