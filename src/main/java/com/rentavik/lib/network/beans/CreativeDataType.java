/*
 * Inserting a constant shifts every later code: script is 0, redirect 1, OfferWall 2.
 */
package com.rentavik.lib.network.beans;

/** The kinds of creative; the ad server sends each as its ordinal, the "dataType" code. */
public enum CreativeDataType {
    CreativeDataType_script,
    CreativeDataType_redirect,
    OfferWall
}
