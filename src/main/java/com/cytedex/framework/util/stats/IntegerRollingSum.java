/*
 * Keeps one int total: accumulate adds to it and current returns it boxed. For example, a start of
 * 10 followed by accumulate(5) gives 15, and a total past Integer.MAX_VALUE wraps as int
 * arithmetic does.
 */
package com.cytedex.framework.util.stats;

/**
 * A running total, started from a given value.
 */
public class IntegerRollingSum {
    private int sum;

    public IntegerRollingSum(int start) {
        sum = start;
    }

    public void accumulate(int value) {
        sum += value;
    }

    public Integer current() {
        return sum;
    }
}
