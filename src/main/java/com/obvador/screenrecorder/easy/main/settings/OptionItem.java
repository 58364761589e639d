/*
 * Row data for option dialogs: the display name and whether the row is marked as selected.
 */
package com.obvador.screenrecorder.easy.main.settings;

public class OptionItem {

    public String name;

    public boolean selected;
}
