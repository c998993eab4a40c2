/*
 * Orders TimeSpanModel values by ascending getFrom, so sorting puts earlier starts first.
 */
package com.obvitor.storeapp.activities;

import com.obvitor.storeapp.model.TimeSpanModel;

import java.util.Comparator;

class DayComparator implements Comparator<TimeSpanModel> {

    @Override
    public int compare(TimeSpanModel t1, TimeSpanModel t2) {

        // Equal starts are reported as equal.
        return (t1.getFrom()>t2.getFrom() ? 1 : (t1.getFrom()<t2.getFrom() ? -1 : 0));
    }
}
