/*
 * Plain string fields, null until set; readers must parse the size texts themselves.
 */
package com.tnkfactory.ad.pub.model;

/**
 * One icon shown over a video. Sizes are pixel counts as text; positions are left/right and
 * top/bottom.
 */
public class Vdo_iconsVO {
    public String program;
    public String width;
    public String height;
    public String xPosition;
    public String yPosition;
    public String url;
}
