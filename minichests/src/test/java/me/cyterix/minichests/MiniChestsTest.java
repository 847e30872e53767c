package me.cyterix.minichests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MiniChestsTest extends ConsoleTest {

	private static final String CHEST_ITEM = "1 x SKULL_ITEM:3 '\u00a7rMinichest' of MHF_Chest";

	@Test
	public void enableCreatesTheConfigOnceAndRegistersTheRecipe() throws Exception {
		// start returns the whole log joined with newlines, so contains can match a message that
		// runs over two log lines.
		String log = start();
		assertTrue(log.contains("Config not found! Creating one...\n[INFO] [MiniChests] Config created succesfully!"));
		assertTrue(log.contains("No supported protection plugins found, chests will not be protected."));
		assertTrue(log.contains("MiniChests 1.0 by ExampleDev has been enabled."));
		String config = read("plugins/MiniChests/config.yml");
		for (String key : new String[] { "WorldGuard: false", "GriefPrevention: false", "ASkyBlock: false",
				"ItemName: Minichest", "InventoryName: Minichest", "SlotCount: 9" })
			assertTrue(key, config.contains(key));
		// Starting again in the same folder finds the config the first start wrote, so the
		// creating path runs only on the first start.
		server.stop();
		assertTrue(start().contains("Config found! Loading..."));
	}

	@Test
	public void stopSavesTheChestsAndTheNextStartLoadsThem() throws Exception {
		start();
		// op is needed for /minichest, and giving twice leaves a minichest in hand for the second
		// place; put fills slot 0 of the chest opened at 1 64 1.
		run("op true", "/minichest", "/minichest", "place 1 64 1", "place 2 64 -2", "open 1 64 1", "put 0 DIRT 5");
		// The chest at 1 64 1 is still open at stop, so disabling the plug-in is expected to close
		// that view and print the close sound.
		int from = server.output.size();
		server.stop();
		String stop = String.join("\n", server.output.subList(from, server.output.size()));
		assertTrue(stop, stop.contains("sound BLOCK_CHEST_CLOSE"));
		assertTrue(stop, stop.contains("MiniChests 1.0 by ExampleDev has been disabled."));
		String config = read("plugins/MiniChests/config.yml");
		// Each chest is saved under a key built from its coordinates: 1 64 1 becomes x1y64z1 and 2
		// 64 -2 becomes x2y64z-2, and an empty chest is saved with an empty Contents map.
		assertTrue(config, config.contains("x1y64z1:\n      Contents:\n        '0':\n          type: DIRT\n          amount: 5"));
		assertTrue(config, config.contains("x2y64z-2:\n      Contents: {}"));
		start();
		// After the restart the saved DIRT stack is back in slot 0; the check stops after the
		// second slot.
		assertTrue(run("open 1 64 1").contains("opened 'Minichest', 9 slots: [5 x DIRT:0, null"));
		assertTrue(run("open 2 64 -2").contains("opened 'Minichest'"));
	}

	@Test
	public void loadingSkipsBadKeysUnknownWorldsAndSlotsPastALoweredSlotCount() throws Exception {
		// The chest starts with 18 slots so that slot 12 can hold a stick that the 9-slot reload
		// has to leave out.
		write("plugins/MiniChests/config.yml", "Settings:\n  SlotCount: 18\n");
		start();
		placeMinichest("1 64 1");
		run("open 1 64 1", "put 0 DIRT 1", "put 12 STICK 1");
		server.stop();
		// Lowering SlotCount to 9, adding a key without coordinates under world, and adding a
		// chest in a world the server lacks exercises the three skipping paths on the next start.
		String config = read("plugins/MiniChests/config.yml").replace("SlotCount: 18", "SlotCount: 9");
		write("plugins/MiniChests/config.yml", config.replace("Data:\n  world:\n", "Data:\n  world:\n    bad:\n      Contents: {}\n")
				+ "  nether:\n    x1y64z1:\n      Contents: {}\n");
		String log = start();
		assertTrue(log.contains("[WARNING] [MiniChests] Could not load one of the minichests contents from the config file, was the config modified manually?"));
		assertTrue(log.contains("[WARNING] [MiniChests] Could not load one of the minichests contents from the config file, the specified world is non existant."));
		// Slot 12 lies past the new 9 slots, so only the DIRT in slot 0 comes back.
		assertTrue(run("open 1 64 1").contains("opened 'Minichest', 9 slots: [1 x DIRT:0, null, null, null, null, null, null, null, null]"));
		server.stop();
		// The chest in the missing world is written back on stop, so its entry is kept rather than
		// lost.
		assertTrue(read("plugins/MiniChests/config.yml").contains("  nether:\n    x1y64z1:\n      Contents: {}"));
	}

	@Test
	public void settingsNameTheItemAndTheInventoryAndSizeIt() throws Exception {
		write("plugins/MiniChests/config.yml", "Settings:\n  ItemName: Tiny\n  InventoryName: Tiny chest\n  SlotCount: 18\n");
		start();
		// Eight sticks around an empty centre match the registered recipe, and the result carries
		// the configured ItemName.
		assertTrue(run("craft STICK STICK STICK STICK AIR STICK STICK STICK STICK").contains("'\u00a7rTiny' of MHF_Chest"));
		placeMinichest("1 64 1");
		assertTrue(run("open 1 64 1").contains("opened 'Tiny chest', 18 slots"));
	}

	@Test
	public void giveAddsTheMinichestItem() throws Exception {
		start();
		run("op true", "/minichest");
		// Steve is the only online player, and in a fresh inventory the given minichest lands in
		// slot 0.
		assertEquals(CHEST_ITEM, server.getOnlinePlayers().iterator().next().getInventory().getItem(0).toString());
	}

	@Test
	public void giveRefusesAFullInventoryAMissingPermissionAndTheConsole() throws Exception {
		start();
		assertEquals("message to Steve: \u00a74You do not have permission to do that.\nmessage to Steve: /minichest", run("/minichest"));
		assertEquals("message to console: This command can only be executed by a player.\nmessage to console: /minichest", run("minichest"));
		// 36 stacks of 64 stone are expected to fill the inventory, so the op's give finds no
		// room.
		for (int i = 0; i < 36; i++)
			run("give STONE 64");
		assertEquals("message to Steve: \u00a74Your inventory is full!", run("op true", "/minichest"));
	}

	@Test
	public void craftGivesTheMinichestOnlyWithThePermission() throws Exception {
		start();
		String sticks = "craft STICK STICK STICK STICK AIR STICK STICK STICK STICK";
		assertEquals("craft result: " + CHEST_ITEM, run(sticks));
		// Without minichests.craft the result is replaced with AIR rather than cleared, so it
		// still prints as an item.
		assertEquals("craft result: 1 x AIR:0", run("perm minichests.craft false", sticks));
		// A lone stick matches no recipe, so the result stays null and prints as none.
		assertEquals("craft result: none", run("craft STICK AIR AIR AIR AIR AIR AIR AIR AIR"));
	}

	@Test
	public void placeRegistersOnlyTheMinichestItem() throws Exception {
		start();
		placeMinichest("1 64 1");
		assertTrue(run("open 1 64 1").contains("opened"));
		// A plain SKULL_ITEM and a STONE block go through the same place path, but neither should
		// register a chest.
		run("give SKULL_ITEM", "place 2 64 2", "give STONE", "place 3 64 3");
		assertFalse(run("open 2 64 2", "open 3 64 3").contains("opened"));
	}

	@Test
	public void openNeedsTheUsePermissionAndAMinichest() throws Exception {
		start();
		placeMinichest("1 64 1");
		assertEquals("sound BLOCK_CHEST_OPEN at world 0 64 0\nSteve opened 'Minichest', 9 slots: "
				+ "[null, null, null, null, null, null, null, null, null]\nPlayerInteractEvent not cancelled", run("open 1 64 1"));
		run("close", "set 5 64 5 STONE");
		// A STONE block is not a minichest, so nothing opens.
		assertEquals("PlayerInteractEvent not cancelled", run("open 5 64 5"));
		// Without minichests.use the open is ignored with no message at all.
		assertEquals("PlayerInteractEvent not cancelled", run("perm minichests.use false", "open 1 64 1"));
	}

	@Test
	public void closePlaysTheChestCloseSound() throws Exception {
		start();
		placeMinichest("1 64 1");
		// Index 3 skips the open sound, the open line and the interact event line, leaving the
		// first line printed by close.
		assertEquals("sound BLOCK_CHEST_CLOSE at world 0 64 0", run("open 1 64 1", "close").split("\n")[3]);
	}

	@Test
	public void breakDropsContentsAndItemClosesViewsAndForgetsTheChest() throws Exception {
		start();
		placeMinichest("1 64 1");
		// The plug-in cancels the break event, so the server's breakNaturally never runs. The
		// contents, the chest item and the change to AIR all come from the plug-in itself.
		String out = run("open 1 64 1", "put 0 DIRT 5", "break 1 64 1");
		assertTrue(out, out.endsWith("drop 5 x DIRT:0 at world 1 64 1\ndrop " + CHEST_ITEM + " at world 1 64 1\n"
				+ "sound BLOCK_CHEST_CLOSE at world 0 64 0\nblock world 1 64 1 is now AIR\nBlockBreakEvent cancelled"));
		// Setting a SKULL back at the same spot does not bring the chest back, because the plug-in
		// has forgotten it.
		assertFalse(run("set 1 64 1 SKULL", "open 1 64 1").contains("opened"));
	}

	@Test
	public void breakInCreativeDropsOnlyTheContents() throws Exception {
		start();
		placeMinichest("1 64 1");
		// In creative mode the contents still drop, but the minichest item does not.
		String out = run("open 1 64 1", "put 0 DIRT 5", "gamemode creative", "break 1 64 1");
		assertTrue(out, out.contains("drop 5 x DIRT:0"));
		assertFalse(out, out.contains("drop " + CHEST_ITEM));
	}

	@Test
	public void explosionDropsTheMinichestAndTakesItOutOfTheBlast() throws Exception {
		start();
		placeMinichest("1 64 1");
		// STONE beside the chest puts two blocks in the blast. The plug-in drops and removes the
		// minichest while the event runs and takes it out of the list. breakNaturally then drops
		// only the stone, so no plain SKULL_ITEM appears.
		String out = run("set 2 64 1 STONE", "explode 1 64 1");
		assertTrue(out, out.contains("drop " + CHEST_ITEM + " at world 1 64 1\nblock world 1 64 1 is now AIR\n"
				+ "EntityExplodeEvent not cancelled\ndrop 1 x STONE:0 at world 2 64 1"));
		assertFalse(out.contains("SKULL_ITEM:0"));
	}

	@Test
	public void pistonDestroysAMinichestInFrontOrWhereAPushedBlockMoves() throws Exception {
		start();
		placeMinichest("1 64 1");
		// The piston at 0 64 1 faces east, so the chest at 1 64 1 is directly in front and is
		// dropped first.
		assertTrue(run("piston 0 64 1 EAST").startsWith("drop " + CHEST_ITEM + " at world 1 64 1"));
		placeMinichest("2 64 1");
		// With STONE at 1 64 1 and the chest at 2 64 1, the stone is pushed into the chest's
		// place. The chest is dropped and removed during the event, and then the server moves the
		// stone one block east.
		String out = run("set 1 64 1 STONE", "piston 0 64 1 EAST");
		assertTrue(out, out.contains("drop " + CHEST_ITEM + " at world 2 64 1\nblock world 2 64 1 is now AIR\n"
				+ "BlockPistonExtendEvent not cancelled"));
		assertTrue(out, out.endsWith("block world 2 64 1 is now STONE\nblock world 1 64 1 is now AIR"));
	}

	@Test
	public void waterDoesNotFlowIntoAMinichest() throws Exception {
		start();
		placeMinichest("1 64 1");
		// Water flowing down from 1 65 1 would enter the chest at 1 64 1, so it is cancelled; from
		// 1 65 2 it lands beside the chest and goes ahead.
		assertEquals("BlockFromToEvent cancelled", run("flow 1 65 1 DOWN"));
		assertTrue(run("flow 1 65 2 DOWN").startsWith("BlockFromToEvent not cancelled"));
	}
}
