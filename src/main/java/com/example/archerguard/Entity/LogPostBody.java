package com.example.archerguard.Entity;

/**
 * Feedback text sent to the log endpoint.
 */
public class LogPostBody {

    private String log;

    public LogPostBody(String log) {
        this.log = log;
    }

    public String getLog() {
        return log;
    }
}
