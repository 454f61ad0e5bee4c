/*
 * Stand-in for the pin pad's SDK (com.roam.roamreaderunifiedapi): written from this project's calls; plays one
 * RP750x pad with a test card. Not the vendor's code.
 */
package com.roam.roamreaderunifiedapi.constants;

public enum ResponseType {
    MAGNETIC_CARD_DATA,
    CONTACT_AMOUNT_DOL,
    LIST_OF_AIDS,
    CONTACT_ONLINE_DOL
}
