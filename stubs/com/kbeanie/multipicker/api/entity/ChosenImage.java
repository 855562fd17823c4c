// Replacement for the multipicker image picker (not served): one chosen image, getOriginalPath() being its file.
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {
    private final String path;

    public ChosenImage(String path) {
        this.path = path;
    }

    /** The readable file of the chosen image. */
    public String getOriginalPath() {
        return path;
    }
}
