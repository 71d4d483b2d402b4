/*
 * Environment names, where each ordinal is the list index used by the endpoint tables.
 */
package com.jalreza.common.endpoint;

public enum EndPointName {
    PRODUCTION, STAGE, STAGE2, BLUE, GREEN, TEST1, TEST2, TEST3, TEST4, TEST5, TEST6, TEST7
}
