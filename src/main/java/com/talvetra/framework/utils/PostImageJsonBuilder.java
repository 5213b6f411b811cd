/*
 * Assigns uploaded image ids to images by list position, then builds the post JSON with the stored
 * latitude and longitude. Returns null on empty input or any failure.
 */
package com.talvetra.framework.utils;

import com.talvetra.wwutil.CollectionUtils;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.dorviria.scan.bean.MNImage;
import com.dorviria.scan.bean.MNLocation;

import java.util.List;

public class PostImageJsonBuilder {
    public static String buildPostImagesJson(List<String> imgIds, List<MNImage> pics) {
        if (CollectionUtils.isEmpty(imgIds) || CollectionUtils.isEmpty(pics)) {
            return null;
        }
        // Extra ids or images are left out: 3 ids and 2 images set ids on both images only. The
        // MNImage objects are changed in place.
        int size = Math.min(imgIds.size(), pics.size());
        for (int i = 0; i < size; i++) {
            MNImage img = pics.get(i);
            img.imgId = imgIds.get(i);
        }
        MNLocation loc = new MNLocation();
        loc.latitude = CollectionUtils.toDouble(ObjectBoxUtils.getLat());
        loc.longitude = CollectionUtils.toDouble(ObjectBoxUtils.getLng());
        try {
            return MNImage.generatePostJson(pics, null, loc).toString();
        } catch (Exception e) {

        }
        return null;
    }
}
