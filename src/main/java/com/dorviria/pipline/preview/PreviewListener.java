package com.dorviria.pipline.preview;

/**
 * What CameraCapture.setPreviewListener takes. The first commit names no member of it and nothing
 * implements it, so it has none.
 */
public interface PreviewListener {
}
