package com.wasteofplastic.askyblock;

/** Stand-in for ASkyBlock's texts: the one chest access sends. */
public class ASLocale {

	public String islandProtected;

	ASLocale(String islandProtected) {
		this.islandProtected = islandProtected;
	}
}
