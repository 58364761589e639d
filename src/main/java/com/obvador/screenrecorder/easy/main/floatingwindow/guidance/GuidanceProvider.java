/*
 * Supplies GuidanceWindow with the single item for the tap guide and the list for the group
 * overview.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.guidance;

import java.util.List;

public interface GuidanceProvider {
    GuidanceItem getGuidanceItem();

    List getViews();
}
