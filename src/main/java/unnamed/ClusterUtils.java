package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.dorviria.scan.utils.DataUtils;
import com.welnotec.cluster.MomoClusterNode;
import com.welnotec.cluster.MomoFaceNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the album clustering: id lists kept in preferences, bitmap decoding for the scanner,
 * conversions between the stored records and the cluster engine's nodes, and quality ordering.
 */
public final class ClusterUtils {
    private static final String PREFS = "mn_cluster_ids";
    /** Longest side an album image is decoded at for the face scan. */
    private static final int MAX_DECODE_SIDE = 1280;
    /** Quality bonus of the face of an image that shows only one face. */
    private static final float SINGLE_FACE_SCORE = 0.1f;

    private ClusterUtils() {
    }

    /**
     * The ids saved under key, in order; an empty (modifiable) list when none are.
     */
    public static List<Integer> readIds(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int[] ids = DataUtils.parseIntArray(prefs.getString(key, null));
        List<Integer> list = new ArrayList<>();
        if (ids != null) {
            for (int id : ids) {
                list.add(id);
            }
        }
        return list;
    }

    public static void saveIds(Context context, String key, List<Integer> ids) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(key, DataUtils.intArrayToString(DataUtils.toIntArray(ids))).apply();
    }

    public static float getSingleFaceScore() {
        return SINGLE_FACE_SCORE;
    }

    /**
     * Decodes the image at its path, halving it until its longest side is at most 1280 pixels;
     * the sample size used is kept in info.inSampleSize. Null when the file can't be decoded.
     */
    public static Bitmap decodeBitmap(ImageInfo info) {
        if (info == null || TextUtils.isEmpty(info.path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(info.path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(info.path, options);
        if (bitmap != null) {
            info.inSampleSize = sampleSize;
        }
        return bitmap;
    }

    public static ArrayMap<Integer, FaceRecord> toFaceMap(List<FaceRecord> faces) {
        ArrayMap<Integer, FaceRecord> map = new ArrayMap<>();
        if (faces != null) {
            for (FaceRecord face : faces) {
                if (face != null) {
                    map.put(face.getFaceId(), face);
                }
            }
        }
        return map;
    }

    /**
     * The face's node with its feature vector read from the stored feature text. Null for a
     * missing face or one without features.
     */
    public static MomoFaceNode toMomoFaceNode(FaceRecord face) {
        if (face == null) {
            return null;
        }
        MomoFaceNode node = face.getNode();
        if (node.getFeature() == null && !TextUtils.isEmpty(face.getFeature())) {
            node.setFeature(DataUtils.parseFloatArray(face.getFeature()));
        }
        return node.getFeature() == null ? null : node;
    }

    public static ArrayList<MomoFaceNode> toMomoFaceNodes(List<FaceRecord> faces) {
        ArrayList<MomoFaceNode> nodes = new ArrayList<>();
        if (faces != null) {
            for (FaceRecord face : faces) {
                MomoFaceNode node = toMomoFaceNode(face);
                if (node != null) {
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }

    public static MomoClusterNode toMomoClusterNode(ClusterNodeRecord record) {
        return record == null ? null : record.getNode();
    }

    public static ArrayList<MomoClusterNode> toMomoClusterNodes(List<ClusterNodeRecord> records) {
        ArrayList<MomoClusterNode> nodes = new ArrayList<>();
        if (records != null) {
            for (ClusterNodeRecord record : records) {
                MomoClusterNode node = toMomoClusterNode(record);
                if (node != null) {
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }

    /**
     * The ids ordered by their quality score, best first; ids without a score go last, in their
     * given order.
     */
    public static int[] sortByQuality(int[] ids, final Map<Integer, Float> scores) {
        Integer[] boxed = new Integer[ids.length];
        for (int i = 0; i < ids.length; i++) {
            boxed[i] = ids[i];
        }
        Arrays.sort(boxed, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                Float sa = scores.get(a);
                Float sb = scores.get(b);
                if (sa == null || sb == null) {
                    return sa == null ? (sb == null ? 0 : 1) : -1;
                }
                return Float.compare(sb, sa);
            }
        });
        int[] sorted = new int[ids.length];
        for (int i = 0; i < boxed.length; i++) {
            sorted[i] = boxed[i];
        }
        return sorted;
    }
}
