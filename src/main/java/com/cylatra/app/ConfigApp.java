package com.cylatra.app;

/**
 * App-wide settings and flags. The server address and port are set from the shipped settings
 * file by {@link NetMettingApplication#loadConfig()}.
 */
public class ConfigApp {

	/** Default meeting service address, with its scheme, e.g. https://host */
	public static String ADDRESS_SERVER = "";
	public static String ADDRESS_SERVER_PORT = "";

	/** Whether the distance and orientation sensors steer the camera window. */
	public static boolean SENSOR_SETTING = true;

	/** Height of the status bar in px, measured by the meeting screen. */
	public static int HEIGHT_STATUSBAR = 0;

	/** Whether the info screen offers the app update row. */
	public static boolean UPDATE_APP = true;

	/** Whether a new app version is being downloaded. */
	public static boolean isUpdateLoadingApp = false;

	public static void setUpdateLoadingAppFlag(boolean loading) {
		isUpdateLoadingApp = loading;
	}
}
