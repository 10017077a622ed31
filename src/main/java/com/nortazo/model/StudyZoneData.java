/*
 * Holds a flag and the Study Zone's PDF and video lists, read through getters; StudyZoneRepo
 * inherits all three unchanged.
 */
package com.nortazo.model;

import java.util.ArrayList;
import java.util.List;

public class StudyZoneData {
    private String flag;
    private List<PdfData> pdfList;
    private ArrayList<VideoData> videoList;

    public String getFlag() {
        return flag;
    }

    public List<PdfData> getPdfList() {
        return pdfList;
    }

    public ArrayList<VideoData> getVideoList() {
        return videoList;
    }
}
