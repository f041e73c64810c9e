/*
 * Orders a warband can share. SmartMobMemory reverts to NONE once an order expires.
 */
package com.lornevex.hostiletactics.ai;

public enum WarbandIntent {
    NONE,
    PRESSURE,
    PIN,
    CROSSFIRE,
    REAR_PRESSURE
}
