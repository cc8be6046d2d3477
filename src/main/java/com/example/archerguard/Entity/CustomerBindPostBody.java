/*
 * Holds one customer id for a JSON request body; Gson writes the field under the key KH_Id through
 * its SerializedName annotation.
 */
package com.example.archerguard.Entity;

import com.google.gson.annotations.SerializedName;

public class CustomerBindPostBody {

    @SerializedName("KH_Id")
    private long kH_Id;

    public CustomerBindPostBody(long kH_Id) {
        this.kH_Id = kH_Id;
    }

    public long getKH_Id() {
        return kH_Id;
    }

    public void setKH_Id(long kH_Id) {
        this.kH_Id = kH_Id;
    }
}
