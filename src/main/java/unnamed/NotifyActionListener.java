package unnamed;

import com.lanrerix.basedataobjectbox.notify.DBNotify;

/**
 * Clicks on a row of the notification list.
 */
public interface NotifyActionListener {

    void onItemLongClick(DBNotify notify);

    void onCellClick(DBNotify notify);

    void onNameClick(DBNotify notify);

    void onHeadClick(DBNotify notify);
}
