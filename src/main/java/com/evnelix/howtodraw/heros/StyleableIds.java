/*
 * Exposes a fixed public array of eight int values for other code to read.
 */
package com.evnelix.howtodraw.heros;

/**
 * Attribute resource ids.
 */
public final class StyleableIds {
  public static final int[] ids = {
      2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973,
      2130771974, 2130771975
  };
}
