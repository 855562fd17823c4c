// Replacement for the multipicker image picker (not served): the picker's request codes.
package com.kbeanie.multipicker.api;

public interface Picker {
    int PICK_IMAGE_DEVICE = 3111;
}
