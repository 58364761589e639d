/*
 * Declares an empty final class that holds no members.
 */
package com.obvador.screenrecorder.easy;

public final class ConstantsUI {
}
