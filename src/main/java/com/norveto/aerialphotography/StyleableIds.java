/*
 * Holds styleable attribute tables as int arrays, plus an index constant for each slot. For
 * example, UIButton_image is 2, which picks the third entry of UIButton.
 */
package com.norveto.aerialphotography;

public final class StyleableIds {
    public static final int UIButton_image = 2;
    public static final int UIButton_subtitle = 1;
    public static final int UIButton_title = 0;
    public static final int[] UIButton = { 2130771968, 2130771969, 2130771970 };
    public static final int myRoute_det = 1;
    public static final int myRoute_localRemote = 3;
    public static final int myRoute_pic = 2;
    public static final int myRoute_startDegrees = 0;
    public static final int[] myRoute = { 2130771971, 2130771972, 2130771973, 2130771974 };

}
