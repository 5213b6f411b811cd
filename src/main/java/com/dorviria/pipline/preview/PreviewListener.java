package com.dorviria.pipline.preview;

/**
 * What CameraCapture.setPreviewListener takes. No code calls a member of it and nothing
 * implements it, so it has none.
 */
public interface PreviewListener {
}
