package com.cylarix.app.helpers;

/**
 * Callback that reloads data for the given item, page, type and customer name.
 */
public interface SetRefreshData {
    void refresh(int itemid,int pageindex,int typeid,String customername);
}
