package me.cyterix.minichests.metrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the metrics service's class: the service cannot be reached from here, so the data
 * it would send is written to the plug-in's log, first once the server has finished starting.
 */
public class Metrics {

	private final JavaPlugin plugin;
	private final List<AdvancedPie> charts = new ArrayList<>();

	public Metrics(JavaPlugin plugin) {
		this.plugin = plugin;
		Bukkit.getScheduler().runTask(plugin, this::submitData);
	}

	public void addCustomChart(AdvancedPie chart) {
		charts.add(chart);
	}

	private void submitData() {
		StringBuilder data = new StringBuilder();
		for (AdvancedPie chart : charts)
			data.append(' ').append(chart.chartId).append('=').append(chart.getValues(new HashMap<>()));
		plugin.getLogger().info("Metrics data (not sent):" + data);
	}

	public static abstract class AdvancedPie {

		private final String chartId;

		public AdvancedPie(String chartId) {
			this.chartId = chartId;
		}

		public abstract HashMap<String, Integer> getValues(HashMap<String, Integer> valueMap);
	}
}
