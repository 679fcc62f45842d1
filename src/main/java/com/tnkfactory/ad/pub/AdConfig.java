/*
 * Plain mutable holder of one ad's data, read by the views: entries and videoUrl decide what
 * AdBaseView builds, and trackSeconds goes to the video's AdTickTimer.
 */
package com.tnkfactory.ad.pub;

import com.tnkfactory.ad.pub.model.EvtTrackUrls;
import com.tnkfactory.ad.pub.model.Vdo_iconsVO;

import java.util.ArrayList;

/**
 * One ad's info: where it is placed, how it is shown, and what it tracks.
 */
public class AdConfig {
    public String placementId;
    public int adId;
    /**
     * adType and groupId go into every click URL.
     */
    public int adType;
    public int groupId;
    // pixels, or -1 to fill the parent
    public int width = -1;
    public int height = -1;
    // 1 portrait, 0 landscape
    public int orientation = 1;
    // "TOP", or anything else for the bottom
    public String position = "";
    public int backCloseType;
    public String clickUrl;
    public long loadedTime;
    public long expireSeconds;
    public EvtTrackUrls trackUrls = new EvtTrackUrls();
    public ArrayList<Vdo_iconsVO> icons = new ArrayList<>();
    // the creatives' image URLs
    public ArrayList<String> entries = new ArrayList<>();
    /**
     * Null means no video view is built.
     */
    public String videoUrl;
    public long trackSeconds;
}
