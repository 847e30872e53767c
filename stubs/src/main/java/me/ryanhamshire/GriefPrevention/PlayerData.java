package me.ryanhamshire.GriefPrevention;

/** Stand-in for GriefPrevention's data of one player. */
public class PlayerData {

	public Claim lastClaim;
}
