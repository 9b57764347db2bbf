/*
 * Enum of three constants: pageSize, pageNumber and imageUri.
 */
package com.telvevel.webservices.catalogs;

public enum PetitionParams {
    pageSize,
    pageNumber,
    imageUri;
}
