// Stand-in for the push SDK's library switches (com.daldato.library.base.LibConfig): the debug flag that
// NotifyCenter.init takes from NotifyConfig.debug.
package com.daldato.library.base;

public final class LibConfig {
    public static boolean DEBUG = false;
}
