/*
 * Compresses or downsamples image files through BitmapUtils, using held settings: max width and
 * height, output format, quality, and output directory. The directory defaults to an images folder
 * under the app cache directory. Setters return the same instance for chaining. The async variants
 * wrap the synchronous calls in Observable.defer, so the work runs only when subscribed, again for
 * each subscriber, on whichever thread subscribes. It also reads the settings as they are at
 * subscription time.
 */
package com.talvetra.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class ImageCompressor {

    private int maxWidth = 612;
    private int maxHeight = 816;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private int quality = 80;
    private String destinationDir;

    public ImageCompressor(Context context) {
        this.destinationDir = context.getCacheDir().getPath() + File.separator + "images";
    }

    public ImageCompressor setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public ImageCompressor setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public ImageCompressor setFormat(Bitmap.CompressFormat format) {
        this.format = format;
        return this;
    }

    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public ImageCompressor setDestinationDir(String destinationDir) {
        this.destinationDir = destinationDir;
        return this;
    }

    public File compressToFile(File imageFile) throws IOException {
        // The output keeps the input's name, so it lands in destinationDir under that name.
        return compressToNamedFile(imageFile, imageFile.getName());
    }

    public File compressToNamedFile(File imageFile, String fileName) throws IOException {
        return BitmapUtils.compressImage(imageFile,
                maxWidth,
                maxHeight,
                format,
                quality,
                destinationDir + File.separator + fileName);
    }

    public Bitmap decodeScaled(File file) throws IOException {
        return BitmapUtils.decodeSampledBitmapFromFile(file, maxWidth, maxHeight);
    }


    public Observable<File> compressToNamedFileAsync(final File imageFile,
                                                       final String fileName) {
        // An IOException is turned into onError, and any other exception thrown by call also
        // reaches the subscriber as an error through defer.
        return Observable.defer(new Callable() {
            @Override
            public Object call() throws Exception {
                return compressFileTask();
            }

            public Observable<File> compressFileTask() {
                try {
                    return Observable.just(compressToNamedFile(imageFile, fileName));
                } catch (IOException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    public Observable<File> compressToFileAsync(File imageFile) {
        // imageFile.getName() runs at once, so a null file throws here rather than inside the
        // stream.
        return compressToNamedFileAsync(imageFile, imageFile.getName());
    }

    /**
     * Uses the same deferred pattern as compressToNamedFileAsync, for a sampled decode that is
     * passed maxWidth and maxHeight.
     */
    public Observable<Bitmap> decodeScaledAsync(final File file) {
        return Observable.defer(new Callable() {
            @Override
            public Object call() throws Exception {
                return decodeFileTask();
            }

            public Observable<Bitmap> decodeFileTask() {
                try {
                    return Observable.just(decodeScaled(file));
                } catch (IOException e) {
                    return Observable.error(e);
                }
            }
        });
    }
}
