package com.nortazo.model;

/**
 * The Study Zone's PDFs and videos, as the older Study Zone screen asks for them.
 */
public class StudyZoneRepo extends StudyZoneData {
}
