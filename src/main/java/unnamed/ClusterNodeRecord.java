/*
 * Turns a face cluster into a database row. It wraps a MomoClusterNode that holds the cluster id
 * and its two face-id arrays, and keeps a face length of its own beside it. toContentValues
 * flattens all of these into values for the cluster_id, include_faceId, represent_faces and
 * face_length columns. The getters and setters delegate to the node, and each constructor leaves a
 * non-null node in place.
 */
package unnamed;

import android.content.ContentValues;

import com.welnotec.cluster.MomoClusterNode;

import com.dorviria.scan.utils.DataUtils;

public class ClusterNodeRecord implements Record {

    private MomoClusterNode node;

    /**
     * Kept on this record, not on the node; only setFaceLength changes it, and it is not computed
     * from the face arrays.
     */
    private int faceLength;

    public ClusterNodeRecord() {
        node = new MomoClusterNode();
    }

    /**
     * A null node is swapped for an empty one, so the delegating getters and setters have an
     * object to call.
     */
    public ClusterNodeRecord(MomoClusterNode node) {
        this.node = node;
        if (this.node == null) {
            this.node = new MomoClusterNode();
        }
    }

    /**
     * The node's remaining two arguments are passed as null and 0.
     */
    public ClusterNodeRecord(int[] includeFaceId, int[] representFaces, int clusterId) {
        node = new MomoClusterNode(includeFaceId, representFaces, clusterId, null, 0);
    }

    public int getClusterId() {
        return node.getClusterId();
    }

    public void setClusterId(int clusterId) {
        node.setClusterId(clusterId);
    }

    public int[] getIncludeFaceId() {
        return node.getIncludeFaceId();
    }

    public int[] getRepresentFaces() {
        return node.getRepresentFaces();
    }

    public void setRepresentFaces(int[] representFaces) {
        node.setRepresentFaces(representFaces);
    }

    public void setIncludeFaceId(int[] includeFaceId) {
        node.setIncludeFaceId(includeFaceId);
    }

    public int getFaceLength() {
        return faceLength;
    }

    public void setFaceLength(int faceLength) {
        this.faceLength = faceLength;
    }

    public MomoClusterNode getNode() {
        return node;
    }

    public void setNode(MomoClusterNode node) {
        this.node = node;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cluster_id", getClusterId());
        // Both int arrays are written to text columns through DataUtils.intArrayToString rather
        // than stored as arrays.
        contentValues.put("include_faceId", DataUtils.intArrayToString(getIncludeFaceId()));
        contentValues.put("represent_faces", DataUtils.intArrayToString(getRepresentFaces()));
        contentValues.put("face_length", getFaceLength());
        return contentValues;
    }
}
