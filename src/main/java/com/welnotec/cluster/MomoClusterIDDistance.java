package com.welnotec.cluster;

import java.io.Serializable;

/**
 * A neighbouring cluster of a cluster and how far apart the two are.
 */
public class MomoClusterIDDistance implements Serializable {
    public int clusterId;
    public float distance;
}
