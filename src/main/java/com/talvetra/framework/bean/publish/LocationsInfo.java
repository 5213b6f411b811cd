package com.talvetra.framework.bean.publish;

import com.lanrerix.basedataobjectbox.feed.DbLocation;
import java.util.List;

/**
 * A page of places near the user.
 */
public class LocationsInfo {
    public List<DbLocation> list;
}
