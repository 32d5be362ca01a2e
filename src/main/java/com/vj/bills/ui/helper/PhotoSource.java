/*
 * Records where a photo came from: none, captured with the camera, or picked from the gallery.
 */
package com.vj.bills.ui.helper;

public enum PhotoSource {
    NONE,
    CAPTURED,
    FROM_GALLERY
}
