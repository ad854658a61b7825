/*
 * Immutable event that records why voucher statistics were reloaded and which of four counters
 * differ between two Statistics snapshots. The constructor is private, so instances come only from
 * the create factory.
 */
package com.norvivik.solvelia.guide.event;

import android.support.annotation.NonNull;

import com.norvivik.solvelia.guide.model.Statistics;

/**
 * 优惠券统计数据变更事件
 */
public class VoucherStatisticsChangedEvent {

    public enum FireType {
        INIT,
        RELOAD_UNUSED,
        RELOAD_OVERDUE,
        RELOAD_USED,
        RELOAD_UNPAID
    }

    public final FireType fireType;
    public final boolean unusedChanged;
    public final boolean overdueChanged;
    public final boolean usedChanged;
    public final boolean paidChanged;

    private VoucherStatisticsChangedEvent(FireType fireType, boolean unusedChanged, boolean overdueChanged,
            boolean usedChanged, boolean paidChanged) {
        this.fireType = fireType;
        this.unusedChanged = unusedChanged;
        this.overdueChanged = overdueChanged;
        this.usedChanged = usedChanged;
        this.paidChanged = paidChanged;
    }

    /**
     * Each flag is the result of comparing one total with !=, for example a totalOverdue that
     * moves from 3 to 4 sets overdueChanged. paidChanged is derived from totalUnPaid. Both
     * snapshots must be non-null because their fields are read directly.
     */
    public static VoucherStatisticsChangedEvent create(FireType fireType,
            @NonNull Statistics prev, @NonNull Statistics current) {
        return new VoucherStatisticsChangedEvent(fireType,
                current.totalNotUsed != prev.totalNotUsed,
                current.totalOverdue != prev.totalOverdue,
                current.totalHasUsed != prev.totalHasUsed,
                current.totalUnPaid != prev.totalUnPaid);
    }
}
