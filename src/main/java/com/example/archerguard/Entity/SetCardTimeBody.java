package com.example.archerguard.Entity;

/**
 * Body of the punchtime request. Nothing sends it yet, so it has no fields.
 */
public class SetCardTimeBody {
}
