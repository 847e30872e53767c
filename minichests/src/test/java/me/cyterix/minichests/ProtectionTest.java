package me.cyterix.minichests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProtectionTest extends ConsoleTest {

	/**
	 * Covers 0 to 10 in x and z at every height, with Alex as the only member, so Steve at 1 64 1
	 * is inside the region and not a member.
	 */
	private static final String REGION = "regions:\n  spawn:\n    world: world\n    min: 0 0 0\n    max: 10 255 10\n"
			+ "    members: [Alex]\n    flags:\n      deny-message: Hey! You can't %what% here.\n";

	@Test
	public void worldGuardDeniesANonMemberOnceEvery500MsUnlessTheyMayBypass() throws Exception {
		write("plugins/WorldGuard/config.yml", REGION);
		write("plugins/MiniChests/config.yml", "Settings:\n  WorldGuard: true\n");
		assertTrue(start("WorldGuard", "GriefPrevention").contains("WorldGuard & GriefPrevention found, chests will be protected."));
		placeMinichest("1 64 1");
		String denied = "message to Steve: Hey! You can't open that here.\nPlayerInteractEvent not cancelled";
		// A second open straight after the first prints no message, and after 510 ms the message
		// comes again.
		assertEquals(denied + "\nPlayerInteractEvent not cancelled", run("open 1 64 1", "open 1 64 1"));
		Thread.sleep(510);
		assertEquals(denied, run("open 1 64 1"));
		assertTrue(run("perm worldguard.region.bypass.world true", "open 1 64 1").contains("opened"));
	}

	@Test
	public void aProtectionPluginWhoseSettingIsFalseIsNotAsked() throws Exception {
		write("plugins/WorldGuard/config.yml", REGION);
		write("plugins/MiniChests/config.yml", "Settings:\n  WorldGuard: false\n");
		assertTrue(start("WorldGuard").contains("WorldGuard found, chests will be protected."));
		placeMinichest("1 64 1");
		assertTrue(run("open 1 64 1").contains("opened"));
	}

	@Test
	public void griefPreventionNeedsContainerTrustInAClaim() throws Exception {
		// Steve has container trust only in the claim from 10 to 15 in x, so 1 64 1 is refused and
		// 11 64 1 opens.
		write("plugins/GriefPrevention/config.yml", "claims:\n  home:\n    world: world\n    min: 0 0\n    max: 5 5\n    owner: Alex\n"
				+ "  shared:\n    world: world\n    min: 10 0\n    max: 15 5\n    owner: Alex\n    containers: [Steve]\n");
		write("plugins/MiniChests/config.yml", "Settings:\n  GriefPrevention: true\n");
		start("GriefPrevention");
		placeMinichest("1 64 1");
		placeMinichest("11 64 1");
		assertEquals("message to Steve: \u00a7cYou need Alex's permission to use that.\nPlayerInteractEvent not cancelled",
				run("open 1 64 1"));
		assertTrue(run("open 11 64 1").contains("opened"));
	}

	@Test
	public void aSkyBlockFollowsTheIslandsChestFlagAndTheWorldDefault() throws Exception {
		// The island around 0 0 with range 5 has CHEST false, while 20 64 20 is on no island and
		// falls back to defaultChest, which is true.
		write("plugins/ASkyBlock/config.yml", "islandProtected: This island is protected.\ndefaultChest: true\nislands:\n"
				+ "  alex:\n    world: world\n    center: 0 0\n    range: 5\n    owner: Alex\n    flags:\n      CHEST: false\n");
		write("plugins/MiniChests/config.yml", "Settings:\n  ASkyBlock: true\n");
		start("ASkyBlock");
		placeMinichest("1 64 1");
		placeMinichest("20 64 20");
		assertEquals("message to Steve: \u00a7cThis island is protected.\nPlayerInteractEvent not cancelled", run("open 1 64 1"));
		assertTrue(run("open 20 64 20").contains("opened"));
		assertTrue(run("perm askyblock.mod.bypassprotect true", "open 1 64 1").contains("opened"));
	}

	@Test
	public void metricsLogTheHookedPlugins() throws Exception {
		write("plugins/MiniChests/config.yml", "Settings:\n  GriefPrevention: true\n");
		// Only GriefPrevention is set true, so it is the only plug-in counted, though WorldGuard
		// is loaded too.
		assertTrue(start("WorldGuard", "GriefPrevention").contains("[INFO] [MiniChests] Metrics data (not sent): hooked_plugins={GriefPrevention=1}"));
	}
}
