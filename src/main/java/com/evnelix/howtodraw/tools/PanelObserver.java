/*
 * Empty marker interface that declares no methods.
 */
package com.evnelix.howtodraw.tools;

public interface PanelObserver {
}
