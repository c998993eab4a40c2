/*
 * Orders models by their ids compared as decimal strings, so 10 sorts before 9.
 */
package com.obvitor.storeapp.activities;

import com.obvitor.storeapp.model.TimeSpanModel;

import java.util.Comparator;

class IdComparator implements Comparator<TimeSpanModel>{
    @Override
    public int compare(TimeSpanModel m1, TimeSpanModel m2){
        String string1=m1.getId()+"";
        String string2=m2.getId()+"";
        return string1.compareTo(string2);
    }
}
