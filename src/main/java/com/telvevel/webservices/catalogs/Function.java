/*
 * Enum of four operation kinds: add, query, modify, delete.
 */
package com.telvevel.webservices.catalogs;

public enum Function {
    ADD,
    QUERY,
    MODIFY,
    DELETE
}
