/*
 * Callback that carries the int index of a selected position.
 */
package unnamed;

public interface PositionSelectListener {
    void onPositionSelected(int index);
}
