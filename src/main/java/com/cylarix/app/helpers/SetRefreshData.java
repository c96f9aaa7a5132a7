package com.cylarix.app.helpers;

/**
 * Callback that receives the chart's income and expense totals, the amount at the break-even point
 * and its day.
 */
public interface SetRefreshData {
    void refresh(int income,int expense,int balance,String balanceDay);
}
