/*
 * Single-method callback interface taking no arguments and returning nothing.
 */
package com.evnelix.howtodraw.tools;

public interface OnSettledListener {

    void onSettled();
}
