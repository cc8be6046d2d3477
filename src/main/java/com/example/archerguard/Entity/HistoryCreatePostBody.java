package com.example.archerguard.Entity;

/**
 * A trajectory upload: data holds "lat,lng" pairs joined by "T".
 */
public class HistoryCreatePostBody {

    private String data;
    private int type;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
