// Stand-in for the push SDK's configuration (com.daldato.library.notify.NotifyConfig), which the app fills
// in DuRecorderApplication.
package com.daldato.library.notify;

import android.content.Context;
import android.text.TextUtils;

public class NotifyConfig {
    public Context context;
    public boolean debug;
    public String appName;
    public String env;

    /** A context and a server environment are needed to run the SDK. */
    public boolean isValid() {
        return context != null && !TextUtils.isEmpty(env);
    }
}
