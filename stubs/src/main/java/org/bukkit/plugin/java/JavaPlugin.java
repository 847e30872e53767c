/*
 * load parks the description in a static field before instantiating, so field initialisers can
 * read it; log records go to server.print.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** Stand-in for Bukkit's base of a plug-in's main class; it answers already in field initialisers. */
public abstract class JavaPlugin implements Plugin {

	private static PluginDescriptionFile loading;

	private final PluginDescriptionFile description = loading;
	private final Server server = Bukkit.getServer();
	private final File dataFolder = new File(server.getWorldContainer(), "plugins/" + description.getName());
	private final Logger logger = Logger.getAnonymousLogger();
	private FileConfiguration config;

	protected JavaPlugin() {
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				server.print("[" + record.getLevel() + "] [" + description.getName() + "] " + record.getMessage()
						+ (record.getThrown() == null ? "" : " " + record.getThrown()));
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	/** Creates the main class that a plugin.yml names. */
	public static JavaPlugin load(PluginDescriptionFile description) throws ReflectiveOperationException {
		loading = description;
		return (JavaPlugin) Class.forName(description.getMain()).newInstance();
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	public Server getServer() {
		return server;
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		// Unlike Bukkit, which also takes defaults from the jar's bundled config.yml, this stub
		// reads only the data folder's file.
		config = FileConfiguration.load(new File(dataFolder, "config.yml"));
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config.yml", e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
