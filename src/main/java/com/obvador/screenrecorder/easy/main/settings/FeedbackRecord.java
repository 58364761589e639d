/*
 * One stored feedback entry read from DetailsDatabase; recordId is the key passed back to
 * deleteRecord once it is resent.
 */
package com.obvador.screenrecorder.easy.main.settings;

class FeedbackRecord {

    String packageName;

    String versionName;

    String body;

    int recordId;
}
