// Stand-in for the maker's picture request callback: a small replacement written for this project from its callers.
package com.cloud.resource.interfaces;

/**
 * Asks the host for a new picture: from the gallery or from the camera.
 */
public interface RequestPictureCallBack {
    void requestPicture();

    void requestCapture();
}
