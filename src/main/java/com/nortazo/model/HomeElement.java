package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * The name the institute gives to an element of the Home tab, such as the Study Zone.
 */
public class HomeElement {
    @SerializedName("element_id")
    private String elementId;
    @SerializedName("element_name")
    private String elementName;

    public String getElementId() {
        return elementId;
    }

    public String getElementName() {
        return elementName;
    }
}
