package com.nortazo.model;

/**
 * A response that says only whether the call worked: flag 1 when it did.
 */
public class Flag {
    private Integer flag;

    public Integer getFlag() {
        return flag;
    }
}
