package com.welnotec.cluster;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native clustering library (mmcv_api_cluster), which can't be loaded here. A
 * face joins the cluster whose centre (mean feature of its members) is most like it by cosine
 * similarity, if that similarity reaches SIMILARITY; otherwise it starts a new cluster (id -1, for
 * the caller to number). Each cluster's representatives are its (up to) three faces nearest its
 * centre.
 */
@Implements(value = MomoFaceCluster.class, isInAndroidSdk = false)
public class ShadowMomoFaceCluster {
    static final float SIMILARITY = 0.8f;
    private static final int REPRESENTATIVES = 3;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void processMomoIncrementCluster(ArrayList<MomoFaceNode> faces, ArrayList<MomoClusterNode> clusters) {
        Map<Integer, float[]> features = featureMap(faces);
        Set<Integer> assigned = new HashSet<>();
        for (MomoClusterNode cluster : clusters) {
            for (int id : ids(cluster.getIncludeFaceId())) {
                assigned.add(id);
            }
        }
        for (MomoFaceNode face : faces) {
            if (assigned.contains(face.getFaceId()) || face.getFeature() == null) {
                continue;
            }
            MomoClusterNode best = null;
            float bestSim = -2;
            for (MomoClusterNode cluster : clusters) {
                float[] centre = centre(cluster, features);
                if (centre == null) {
                    continue;
                }
                float sim = cosine(centre, face.getFeature());
                if (sim > bestSim) {
                    bestSim = sim;
                    best = cluster;
                }
            }
            if (best != null && bestSim >= SIMILARITY) {
                int[] old = ids(best.getIncludeFaceId());
                int[] grown = new int[old.length + 1];
                System.arraycopy(old, 0, grown, 0, old.length);
                grown[old.length] = face.getFaceId();
                best.setIncludeFaceId(grown);
            } else {
                clusters.add(new MomoClusterNode(new int[]{face.getFaceId()}, new int[]{face.getFaceId()}, -1,
                        face.getImgId(), face.getFaceId()));
            }
            assigned.add(face.getFaceId());
        }
        calcClusterRepresentFaces(faces, clusters);
    }

    @Implementation
    protected static void calcClusterRepresentFaces(ArrayList<MomoFaceNode> faces, ArrayList<MomoClusterNode> clusters) {
        Map<Integer, float[]> features = featureMap(faces);
        for (MomoClusterNode cluster : clusters) {
            final float[] centre = centre(cluster, features);
            if (centre == null) {
                continue;
            }
            List<Integer> members = new ArrayList<>();
            for (int id : ids(cluster.getIncludeFaceId())) {
                if (features.containsKey(id)) {
                    members.add(id);
                }
            }
            members.sort((a, b) -> Float.compare(cosine(centre, features.get(b)), cosine(centre, features.get(a))));
            int n = Math.min(REPRESENTATIVES, members.size());
            int[] reps = new int[n];
            for (int i = 0; i < n; i++) {
                reps[i] = members.get(i);
            }
            cluster.setRepresentFaces(reps);
        }
    }

    private static Map<Integer, float[]> featureMap(List<MomoFaceNode> faces) {
        Map<Integer, float[]> map = new HashMap<>();
        for (MomoFaceNode face : faces) {
            if (face != null && face.getFeature() != null) {
                map.put(face.getFaceId(), face.getFeature());
            }
        }
        return map;
    }

    private static int[] ids(int[] ids) {
        return ids == null ? new int[0] : ids;
    }

    private static float[] centre(MomoClusterNode cluster, Map<Integer, float[]> features) {
        float[] sum = null;
        for (int id : ids(cluster.getIncludeFaceId())) {
            float[] f = features.get(id);
            if (f == null) {
                continue;
            }
            if (sum == null) {
                sum = new float[f.length];
            }
            for (int i = 0; i < Math.min(f.length, sum.length); i++) {
                sum[i] += f[i];
            }
        }
        return sum;
    }

    static float cosine(float[] a, float[] b) {
        double dot = 0;
        double na = 0;
        double nb = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            dot += a[i] * b[i];
            na += a[i] * a[i];
            nb += b[i] * b[i];
        }
        return na == 0 || nb == 0 ? 0 : (float) (dot / Math.sqrt(na * nb));
    }
}
