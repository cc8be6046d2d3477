/*
 * Holds one status string from a reply, with only a getter and setter.
 */
package com.example.archerguard.Entity;

public class DirectionsBean {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
