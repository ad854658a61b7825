/*
 * Holds two voucher counts and a statistics finish-time string; only the counts have getters, and
 * every field is public.
 */
package com.norvivik.solvelia.shop.model;

public class TicketDetailsStatistics {

    public int getBookVoucherCount() {
        return bookVoucherCount;
    }

    public int getGetVoucherCount() {
        return getVoucherCount;
    }
    public int getVoucherCount;
    public String statisticsFinishTime;
    public int bookVoucherCount;
}
