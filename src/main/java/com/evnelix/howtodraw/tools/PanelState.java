/*
 * Five states a panel moves through while tracking, flying and animating.
 */
package com.evnelix.howtodraw.tools;

enum PanelState {
	ABOUT_TO_ANIMATE, ANIMATING, READY, TRACKING, FLYING
}
