/*
 * Callback contract for a cluster run: a finished-of-total count, two completion signals and an
 * image list.
 */
package com.dorviria.cluster.listener;

import java.util.List;

import unnamed.ImageInfo;

public interface IClusterProcessListener {
    void process(int finish, int all);

    void processFinish();

    void quickProcessFinish();

    void recentProcess(List<ImageInfo> imageInfoList);
}
