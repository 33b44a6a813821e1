package com.evnelix.ad;

/**
 * What the ad server sent for the popup and quit ads: set by PopDataThread and QuitDataThread,
 * read by the dialogs and their listeners. Empty until an ad has come.
 */
public final class AdConfig {
	/** the broadcast that PopDataThread sends when the popup ad may show */
	public static final String popAdAction = "com.evnelix.ad.POPAD_ACTION";

	public static String adPackage = "";
	public static String adUrl = "";
	public static String imageFileName = "";
	public static String popImageUrl = "";
	public static String closeText = "";
	public static String downloadText = "";

	public static String quitAdPackage = "";
	public static String quitImageFileName = "";
	public static String quitImageUrl = "";
}
