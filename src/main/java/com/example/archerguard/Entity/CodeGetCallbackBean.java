package com.example.archerguard.Entity;

/**
 * The reply envelope {code, msg, data} with a text data.
 */
public class CodeGetCallbackBean extends BaseCallbackBean {
}
