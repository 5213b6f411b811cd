/*
 * Declares view-update callbacks taking a broadcast parameter, an item count and exposure or
 * recommend flags.
 */
package unnamed;

public interface ViewUpdater {

    public void updateFull(int broadcastParam, int itemNum, boolean isExposed, boolean isRecommend);

    public void update(int itemNum, int broadcastParam);

    public void updateFlag(int broadcastParam, boolean isExposed);

}
