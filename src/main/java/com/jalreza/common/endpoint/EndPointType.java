/*
 * Keys for the per-environment maps; a table that lacks a key returns null for it.
 */
package com.jalreza.common.endpoint;

public enum EndPointType {
    AD, INIT, INCENTIVE, TRANSITION, IMPRESSION, ADTAG, ON_LOAD, FAIL_LOAD, FAIL_PLAY, CLOSE, FINISH, FAIL_INCENTIVE
}
