// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_16_R3.command.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_16_R3.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * The stand-in server. One server thread runs the ticks: each tick first runs the scheduler's due
 * tasks, then one host line (see {@link HostActions}). In tests time only moves with host lines, so
 * a run is the same every time; the console ticks 20 times a second, also between lines.
 * {@code wait N} lets N more ticks pass.
 * <p>
 * Tests: {@code CraftServer server = CraftServer.start(dir, "AutoSell")}, then
 * {@code server.runLine("join Alice")} (returns once the line ran), {@code server.runOnServer(...)}
 * for code that must run on the server thread, {@code server.player("Alice").getReceived()},
 * {@code server.getConsole().getReceived()}, {@code server.getOutput()}, and finally
 * {@code server.stop()}.
 */
public final class CraftServer implements Server {
	public static final String BUKKIT_VERSION = "1.16.5-R0.1-SNAPSHOT";
	private static final String UNKNOWN_COMMAND = "Unknown command. Type \"/help\" for help.";

	private final File directory;
	private final PrintStream out;
	private final List<String> output = Collections.synchronizedList(new ArrayList<String>());
	private final CraftPluginManager pluginManager;
	private final CraftScheduler scheduler;
	private final CraftConsoleCommandSender console;
	private final CraftWorld world;
	private final HostActions host;
	private final Map<String, Command> knownCommands = new LinkedHashMap<String, Command>();
	/** Every player that ever joined or was named by op/perm, by lower-case name. */
	private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
	private final List<CraftPlayer> online = new ArrayList<CraftPlayer>();
	private final LinkedBlockingQueue<Job> jobs = new LinkedBlockingQueue<Job>();
	private Thread thread;
	private volatile boolean running;
	private long currentTick;
	/** The console's real tick length (50 ms): ticks then also pass between lines. Tests leave it 0. */
	private volatile long tickMillis;

	private CraftServer(File directory, PrintStream out) {
		this.directory = directory;
		this.out = out;
		this.pluginManager = new CraftPluginManager(this);
		this.scheduler = new CraftScheduler(this);
		this.console = new CraftConsoleCommandSender(this);
		this.world = new CraftWorld(this, "world");
		this.host = new HostActions(this);
	}

	/**
	 * Starts a server in the directory, printing to standard output, with the project's plugin (the
	 * root plugin.yml) and the named stand-in plugins; returns once they are enabled.
	 */
	public static CraftServer start(File directory, String... standInPlugins) {
		return start(directory, System.out, standInPlugins);
	}

	public static CraftServer start(File directory, PrintStream out, String... standInPlugins) {
		final CraftServer server = new CraftServer(directory, out);
		Bukkit.setServer(server);
		final List<String> names = Arrays.asList(standInPlugins);
		final CountDownLatch started = new CountDownLatch(1);
		server.running = true;
		server.thread = new Thread(new Runnable() {
			@Override
			public void run() {
				server.runThread(names, started);
			}
		}, "Server thread");
		server.thread.setDaemon(true);
		server.thread.start();
		try {
			started.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return server;
	}

	private void runThread(List<String> names, CountDownLatch started) {
		try {
			directory.mkdirs();
			print("Starting the stand-in server (" + BUKKIT_VERSION + ") in " + directory.getPath());
			CraftPluginLoader.loadAll(this, names);
			for (org.bukkit.plugin.Plugin plugin : pluginManager.getPlugins())
				pluginManager.enablePlugin(plugin);
			print("Done: " + pluginManager.getPlugins().length + " plugin(s) enabled");
		} catch (Throwable t) {
			logError("Could not start the server", t);
		}
		started.countDown();
		while (running) {
			Job job;
			try {
				// With tickMillis 0 the thread blocks until a job comes, so no tick passes between
				// lines. A real server ticks every 50 ms regardless.
				job = tickMillis > 0 ? jobs.poll() : jobs.take();
			} catch (InterruptedException e) {
				break;
			}
			tick();
			if (job == null)
				continue;
			try {
				if (job.task != null)
					job.task.run();
				else
					host.run(job.line);
			} catch (Throwable t) {
				if (job.task != null)
					job.failure = t;
				else
					logError("Could not run the line '" + job.line + "'", t);
			}
			job.done.countDown();
		}
		for (Job job : jobs)
			job.done.countDown();
	}

	/**
	 * Hands the line to the server thread and returns once it ran (on the server thread itself it
	 * runs at once, in the current tick).
	 */
	public void runLine(String line) {
		if (Thread.currentThread() == thread) {
			host.run(line);
			return;
		}
		if (!running)
			throw new IllegalStateException("The server is not running");
		await(new Job(line, null));
	}

	/**
	 * Runs the code on the server thread in a tick of its own, like a line, and returns once it
	 * ran; what it throws is thrown here (so a test's assertions may run inside).
	 */
	public void runOnServer(Runnable task) {
		if (Thread.currentThread() == thread) {
			task.run();
			return;
		}
		if (!running)
			throw new IllegalStateException("The server is not running");
		Job job = new Job(null, task);
		await(job);
		if (job.failure instanceof RuntimeException)
			throw (RuntimeException) job.failure;
		if (job.failure instanceof Error)
			throw (Error) job.failure;
		if (job.failure != null)
			throw new RuntimeException(job.failure);
	}

	private void await(Job job) {
		jobs.add(job);
		try {
			job.done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void runLines(String... lines) {
		for (String line : lines)
			runLine(line);
	}

	/**
	 * Runs the stop line (plugins are disabled in reverse order, so they save) and waits for the
	 * server thread to end; a new server may start afterwards.
	 */
	public void stop() {
		if (running)
			runLine("stop");
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Called on the server thread by the stop line.
	 */
	void shutdown() {
		print("Stopping the server");
		pluginManager.disablePlugins();
		for (CraftPlayer player : new ArrayList<CraftPlayer>(online)) {
			savePlayerData(player);
			player.setOnline(false);
		}
		online.clear();
		running = false;
		try {
			// Bukkit.setServer refuses to replace a server already set, so clearing the field lets
			// a later start work. CraftBukkit never releases it.
			Field field = Bukkit.class.getDeclaredField("server");
			field.setAccessible(true);
			if (field.get(null) == this)
				field.set(null, null);
		} catch (ReflectiveOperationException e) {
			logError("Could not release the server", e);
		}
	}

	/**
	 * A player's inventory is kept in playerdata/NAME.yml from quit (or stop) to the next join, as
	 * the game keeps it with the world.
	 */
	void savePlayerData(CraftPlayer player) {
		YamlConfiguration data = new YamlConfiguration();
		data.set("inventory", Arrays.asList(player.getInventory().getContents()));
		try {
			// Player data is kept by name as YAML here. The game keeps it by UUID in NBT under the
			// world's playerdata folder.
			data.save(new File(directory, "playerdata/" + player.getName() + ".yml"));
		} catch (IOException e) {
			logError("Could not save the data of " + player.getName(), e);
		}
	}

	void loadPlayerData(CraftPlayer player) {
		File file = new File(directory, "playerdata/" + player.getName() + ".yml");
		if (file.exists())
			player.getInventory().setContents(
					YamlConfiguration.loadConfiguration(file).getList("inventory").toArray(new ItemStack[0]));
	}

	/**
	 * Advances one tick and runs the tasks due at it.
	 */
	void tick() {
		if (tickMillis > 0)
			try {
				Thread.sleep(tickMillis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		currentTick++;
		scheduler.mainThreadHeartbeat(currentTick);
	}

	// Output

	/**
	 * Prints each line of the text to the server's output and keeps it (see getOutput).
	 */
	public void print(String text) {
		for (String line : String.valueOf(text).split("\n", -1)) {
			output.add(line);
			out.println(line);
		}
	}

	/**
	 * Prints the message and the stack trace, as a real server logs an error.
	 */
	public void logError(String message, Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		print("ERROR " + (message == null ? "" : message + "\n") + writer.toString().trim());
	}

	/**
	 * A copy of every line printed so far.
	 */
	public List<String> getOutput() {
		synchronized (output) {
			return new ArrayList<String>(output);
		}
	}

	// Stand-in accessors

	public boolean isRunning() {
		return running;
	}

	public File getDirectory() {
		return directory;
	}

	public void setTickMillis(long tickMillis) {
		this.tickMillis = tickMillis;
	}

	public CraftWorld getWorld() {
		return world;
	}

	public CraftConsoleCommandSender getConsole() {
		return console;
	}

	/**
	 * The known player of that name (online or not), or null.
	 */
	public CraftPlayer player(String name) {
		return players.get(name.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * The known player of that name, made (offline) when unknown.
	 */
	public CraftPlayer playerRecord(String name) {
		CraftPlayer player = player(name);
		if (player == null) {
			player = new CraftPlayer(this, name);
			players.put(name.toLowerCase(Locale.ENGLISH), player);
		}
		return player;
	}

	public void addOnline(CraftPlayer player) {
		if (!online.contains(player))
			online.add(player);
	}

	public void removeOnline(CraftPlayer player) {
		online.remove(player);
	}

	/**
	 * Registers plugin commands under their names (first come, first served).
	 */
	void registerCommands(List<Command> commands) {
		for (Command command : commands) {
			// Only the plain name is registered, and the first command to claim it wins.
			// CraftBukkit also registers aliases and a pluginname:label form, which stays
			// reachable when the plain label is taken.
			String label = command.getName().toLowerCase(Locale.ENGLISH).trim();
			if (!knownCommands.containsKey(label))
				knownCommands.put(label, command);
		}
	}

	/**
	 * Runs a command as a player or the console would: an error inside it is printed with its
	 * stack trace and the sender is told that an internal error occurred.
	 */
	public void runCommand(CommandSender sender, String commandLine) {
		try {
			dispatchCommand(sender, commandLine);
		} catch (CommandException ex) {
			sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
			logError(null, ex);
		}
	}

	// Server

	@Override
	public String getBukkitVersion() {
		return BUKKIT_VERSION;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return Collections.unmodifiableList(online);
	}

	@Override
	public Player getPlayer(String name) {
		Player found = null;
		String lowerName = name.toLowerCase(Locale.ENGLISH);
		int delta = Integer.MAX_VALUE;
		for (CraftPlayer player : online) {
			if (player.getName().equalsIgnoreCase(name))
				return player;
			if (player.getName().toLowerCase(Locale.ENGLISH).startsWith(lowerName)) {
				int curDelta = player.getName().length() - lowerName.length();
				if (curDelta < delta) {
					found = player;
					delta = curDelta;
				}
			}
		}
		return found;
	}

	@Override
	public Player getPlayer(UUID id) {
		for (CraftPlayer player : online)
			if (player.getUniqueId().equals(id))
				return player;
		return null;
	}

	@Override
	@Deprecated
	public OfflinePlayer getOfflinePlayer(String name) {
		for (CraftPlayer player : online)
			if (player.getName().equalsIgnoreCase(name))
				return player;
		CraftPlayer known = player(name);
		return new CraftOfflinePlayer(this, known == null ? name : known.getName());
	}

	@Override
	public CraftPluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public CraftScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		Command command = knownCommands.get(name.toLowerCase(Locale.ENGLISH));
		return command instanceof PluginCommand ? (PluginCommand) command : null;
	}

	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) throws CommandException {
		if (!isPrimaryThread())
			throw new IllegalStateException("Asynchronous command dispatch!");
		String[] parts = commandLine.split(" ");
		if (parts.length == 0 || parts[0].isEmpty()) {
			sender.sendMessage(UNKNOWN_COMMAND);
			return false;
		}
		String sentCommandLabel = parts[0];
		Command target = knownCommands.get(sentCommandLabel.toLowerCase(Locale.ENGLISH));
		if (target == null) {
			sender.sendMessage(UNKNOWN_COMMAND);
			return false;
		}
		try {
			target.execute(sender, sentCommandLabel, Arrays.copyOfRange(parts, 1, parts.length));
		} catch (CommandException ex) {
			throw ex;
		} catch (Throwable ex) {
			throw new CommandException("Unhandled exception executing '" + commandLine + "' in " + target, ex);
		}
		return true;
	}

	@Override
	public CraftConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, int size) throws IllegalArgumentException {
		return createInventory(owner, size, "Chest");
	}

	@Override
	@Deprecated
	public Inventory createInventory(InventoryHolder owner, int size, String title) throws IllegalArgumentException {
		if (size < 9 || size > 54 || size % 9 != 0)
			throw new IllegalArgumentException(
					"Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
		// The owner is not passed on here, while CraftBukkit's inventory returns it from
		// getHolder.
		return new CraftInventory(InventoryType.CHEST, size, title);
	}

	@Override
	public boolean isPrimaryThread() {
		return Thread.currentThread() == thread;
	}

	private static final class Job {
		final String line;
		final Runnable task;
		final CountDownLatch done = new CountDownLatch(1);
		volatile Throwable failure;

		Job(String line, Runnable task) {
			this.line = line;
			this.task = task;
		}
	}
}
