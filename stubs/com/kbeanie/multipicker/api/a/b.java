// Replacement for the multipicker image picker (not served): the callback that a_2 reports to.
package com.kbeanie.multipicker.api.a;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

public interface b {
    void onImagesChosen(List<ChosenImage> images);

    void onError(String message);
}
