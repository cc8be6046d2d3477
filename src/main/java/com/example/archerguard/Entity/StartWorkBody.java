/*
 * Request body whose location string is fixed in the constructor and has no setter. Its format is
 * not checked.
 */
package com.example.archerguard.Entity;

/**
 * Where work starts, as "lat,lng".
 */
public class StartWorkBody {

    private String location;

    public StartWorkBody(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
