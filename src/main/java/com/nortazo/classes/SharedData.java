/*
 * Holds four lists in static fields that live as long as the app process. One screen sets them and
 * the next screen reads them. Getters return the stored list itself, so any change made through it
 * is seen by every later reader.
 */
package com.nortazo.classes;

import com.nortazo.model.BatchDetails;
import com.nortazo.model.PdfData;
import com.nortazo.model.VideoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists handed from one screen to the next without Intent extras.
 */
public class SharedData {
    /**
     * Each field starts as an empty list, so a getter called before any setter returns an empty
     * list rather than null.
     */
    private static List<PdfData> pdfDataList = new ArrayList<>();
    private static List<VideoData> videoDataList = new ArrayList<>();
    private static List<BatchDetails> batchDetailsList = new ArrayList<>();
    private static List<PdfData> pdfStudyZoneData = new ArrayList<>();

    public static List<PdfData> getPdfDataList() {
        return pdfDataList;
    }

    public static void setPdfDataList(List<PdfData> list) {
        // Keeps the caller's reference as given; a null passed here makes the getter return null
        // until the next set or clear.
        pdfDataList = list;
    }

    public static void clearPdfData() {
        // Assigns a new empty list instead of emptying the old one, so a list obtained earlier
        // from the getter keeps its contents.
        pdfDataList = new ArrayList<>();
    }

    public static List<VideoData> getVideoDataList() {
        return videoDataList;
    }

    public static void setVideoDataList(List<VideoData> list) {
        videoDataList = list;
    }

    public static void clearVideoData() {
        videoDataList = new ArrayList<>();
    }

    public static List<BatchDetails> getBatchDetailsList() {
        return batchDetailsList;
    }

    public static void setBatchDetailsList(List<BatchDetails> list) {
        batchDetailsList = list;
    }

    public static void clearBatchData() {
        batchDetailsList = new ArrayList<>();
    }

    public static List<PdfData> getPdfStudyZoneData() {
        return pdfStudyZoneData;
    }

    public static void setPdfStudyZoneData(List<PdfData> list) {
        pdfStudyZoneData = list;
    }

    public static void clearStudyZoneData() {
        pdfStudyZoneData = new ArrayList<>();
    }
}
