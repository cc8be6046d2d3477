/*
 * Pairs a worked flag with a list of map coordinates, both changeable through setters.
 */
package com.example.archerguard.Entity;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class PatrolInfoDateData {
    private boolean isWorked;
    private ArrayList<LatLng> arrayList;

    /**
     * Leaves the flag false and the list null, so getArrayList returns null until setArrayList is
     * called.
     */
    public PatrolInfoDateData(){};

    /**
     * Stores the given list reference as is, so later changes to that list are seen here.
     */
    public PatrolInfoDateData(boolean isWorked, ArrayList<LatLng> arrayList) {
        this.isWorked = isWorked;
        this.arrayList = arrayList;
    }

    public boolean isWorked() {
        return isWorked;
    }

    public void setWorked(boolean worked) {
        isWorked = worked;
    }

    public ArrayList<LatLng> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<LatLng> arrayList) {
        this.arrayList = arrayList;
    }
}
