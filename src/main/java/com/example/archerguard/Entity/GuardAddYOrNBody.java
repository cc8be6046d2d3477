/*
 * Carries a security guard id and an integer status as a plain request body; both fields hold zero
 * until their setters are called.
 */
package com.example.archerguard.Entity;

public class GuardAddYOrNBody {

    private long securityguard_id = 0;
    private int status = 0;

    public long getSecurityguard_id() {
        return securityguard_id;
    }

    public void setSecurityguard_id(long securityguard_id) {
        this.securityguard_id = securityguard_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
