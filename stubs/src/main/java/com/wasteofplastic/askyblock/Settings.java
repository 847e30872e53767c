package com.wasteofplastic.askyblock;

import java.util.HashMap;

/** Stand-in for ASkyBlock's settings: the flags that hold outside every island. */
public class Settings {

	public static HashMap<Island.SettingsFlag, Boolean> defaultWorldSettings = new HashMap<>();
}
