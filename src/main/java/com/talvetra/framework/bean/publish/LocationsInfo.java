package com.talvetra.framework.bean.publish;

import com.lanrerix.basedataobjectbox.feed.DbLocation;

import java.util.List;

/**
 * One page of the nearby-site answer ("/v1/feed/site/nearby"), as LocationPresenter reads it.
 */
public class LocationsInfo {

    private List<DbLocation> list;

    public List<DbLocation> getList() {
        return list;
    }

    public void setList(List<DbLocation> list) {
        this.list = list;
    }
}
