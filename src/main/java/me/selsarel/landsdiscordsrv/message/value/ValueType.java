/*
 * Enum with two constants, PERCENTAGE and TOTAL, carrying no data or behavior.
 */
package me.selsarel.landsdiscordsrv.message.value;

public enum ValueType {
    PERCENTAGE,
    TOTAL
}
