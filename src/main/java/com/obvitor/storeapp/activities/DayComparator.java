package com.obvitor.storeapp.activities;

import com.obvitor.storeapp.model.TimeSpanModel;

import java.util.Comparator;

/**
 * Orders time spans by ascending start.
 */
class DayComparator implements Comparator<TimeSpanModel> {

    @Override
    public int compare(TimeSpanModel t1, TimeSpanModel t2) {

        // It never returns 0, so equal starts are reported as less and their order is unspecified.
        return (t1.getFrom()>t2.getFrom() ? 1 : -1);
    }
}
