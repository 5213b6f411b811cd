package com.talvetra.framework.bean;

import unnamed.FaceRecord;

/**
 * A face cluster of the local album: its id, the face shown as its cover, and how many faces or
 * images it holds.
 */
public class ClusterBean {
    private final int clusterId;
    private final FaceRecord faceNode;
    private final int size;

    public ClusterBean(int clusterId, FaceRecord faceNode, int size) {
        this.clusterId = clusterId;
        this.faceNode = faceNode;
        this.size = size;
    }

    public int getClusterId() {
        return clusterId;
    }

    public FaceRecord getFaceNode() {
        return faceNode;
    }

    public int getSize() {
        return size;
    }
}
