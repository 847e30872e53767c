package me.cyterix.minichests;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Starts the stand-in server in a fresh folder and runs console lines as its console does. */
public abstract class ConsoleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Server server;

	protected String start(String... plugins) throws Exception {
		server = new Server(folder.getRoot(), plugins);
		return String.join("\n", server.output);
	}

	/** Runs the lines and returns what the server printed for them. */
	protected String run(String... lines) {
		int from = server.output.size();
		for (String line : lines)
			server.handle(line);
		return String.join("\n", server.output.subList(from, server.output.size()));
	}

	protected String placeMinichest(String at) {
		return run("op true", "/minichest", "op false", "place " + at);
	}

	protected void write(String path, String text) throws IOException {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(folder.getRoot(), path).toPath()), StandardCharsets.UTF_8);
	}
}
