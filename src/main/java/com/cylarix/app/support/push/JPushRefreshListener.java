/*
 * Single-method callback that is handed a message string to refresh with.
 */
package com.cylarix.app.support.push;

public interface JPushRefreshListener {

    void refresh(String msg);
}
