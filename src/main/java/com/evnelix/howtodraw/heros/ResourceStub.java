/*
 * Declares an empty final class with no members.
 */
package com.evnelix.howtodraw.heros;

public final class ResourceStub {
}
