/*
 * Plain mutable holder of a level, a label and a weight, passed to StateCallback.onFrame.
 */
package unnamed;

public class ParamItem {
    public int level;

    public String label;

    public float weight;


}
