/*
 * Request styles AsyncPetition switches on to build each HTTP connection.
 */
package com.telvevel.webservices.catalogs;

public enum Entity {
    POST,
    GET,
    FRIENDLY,
    NONE
}
