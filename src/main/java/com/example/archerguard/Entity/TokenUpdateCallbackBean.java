package com.example.archerguard.Entity;

/**
 * The reply envelope {code, msg, data}; data is the new token.
 */
public class TokenUpdateCallbackBean extends BaseCallbackBean {
}
