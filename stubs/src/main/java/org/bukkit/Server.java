// Stand-in for a Minecraft server: runs the plug-in that plugin.yml names, 20 ticks a second, and a console.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.*;
import java.util.concurrent.*;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    final Map<String, Player> players = new LinkedHashMap<>();
    final List<World> worlds = List.of(new World("world"), new World("world_nether"), new World("world_the_end"));
    final BanList bans = new BanList();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final StringBuilder out = new StringBuilder();
    private final JavaPlugin plugin;
    private long lastTick = System.nanoTime();
    private double tps = 20;
    private boolean running = true;

    public Server(File folder) throws ReflectiveOperationException {
        Bukkit.server = this;
        Map<String, ?> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        ((Map<String, ?>) description.get("commands")).keySet().forEach(name -> commands.put(name, new Command()));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init((String) description.get("name"), folder);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
        Server server = mainThread.submit(() -> new Server(new File("."))).get();
        mainThread.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        Scanner in = new Scanner(System.in);
        while (server.running) {
            String line = in.hasNextLine() ? in.nextLine() : "stop";
            try {
                System.out.print(mainThread.submit(() -> server.run(line)).get());
            } catch (ExecutionException e) {
                e.getCause().printStackTrace();
            }
        }
        System.exit(0);
    }

    /** Runs a console line; returns what it printed. */
    public String run(String line) throws ReflectiveOperationException {
        out.setLength(0);
        String[] word = line.trim().split(" +");
        Player player = players.get(word[word.length > 1 ? 1 : 0]);
        switch (word[0]) {
            case "join" -> {
                player = players.computeIfAbsent(word[1], Player::new);
                player.online = true;
                callEvent(new PlayerJoinEvent(player));
            }
            case "click" -> {
                InventoryClickEvent event = new InventoryClickEvent(player, Integer.parseInt(word[2]));
                callEvent(event);
                print(event.isCancelled() ? "click cancelled" : "click not cancelled");
            }
            case "look" -> {
                Inventory.View view = player.getOpenInventory();
                Inventory window = view.getTopInventory();
                print(view.getTitle());
                for (int slot = 0; slot < window.getSize(); slot++) {
                    ItemStack item = window.getItem(slot);
                    if (item != null) print(slot + " " + item.getType() + " " + item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
                }
            }
            // Closing fires no InventoryCloseEvent here, unlike Bukkit.
            case "close" -> player.open = null;
            case "op" -> player.op = true;
            case "xp" -> player.level = Integer.parseInt(word[2]);
            case "ban", "quit" -> {
                if (word[0].equals("ban")) bans.getBanEntries().add(word[1]);
                if (player != null) {
                    // Quitting or a ban fires no PlayerQuitEvent here, unlike Bukkit, where a
                    // player leaving does.
                    player.online = false;
                    player.open = null;
                }
            }
            case "stop" -> {
                plugin.onDisable();
                running = false;
            }
            default -> {
                boolean typed = line.contains(" /");
                String[] args = line.substring(line.indexOf('/') + 1).split(" ");
                commands.get(args[0]).execute(typed ? players.get(word[0]) : this::print, args[0], Arrays.copyOfRange(args, 1, args.length));
            }
        }
        return out.toString();
    }

    public void tick() {
        long now = System.nanoTime();
        tps = 0.99 * tps + 0.01 * Math.min(20, 1e9 / (now - lastTick));
        lastTick = now;
        for (BukkitRunnable task : List.copyOf(tasks)) {
            if (!task.tick()) tasks.remove(task);
        }
    }

    public void print(String line) { out.append(line).append('\n'); }

    private void callEvent(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Every public handler whose parameter accepts the event runs, with no
                // EventPriority order or ignoreCancelled filter, unlike Bukkit.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) method.invoke(listener, event);
            }
        }
    }

    public Command getPluginCommand(String name) { return commands.get(name); }

    /** The stand-in server is its own plugin manager. */
    public Server getPluginManager() { return this; }

    /**
     * The plugin argument is ignored, unlike Bukkit, which ties each listener to its plugin.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    public JavaPlugin[] getPlugins() { return new JavaPlugin[]{plugin}; }

    /** The tick loop's pace, a moving average. */
    public double[] getTPS() { return new double[]{tps, tps, tps}; }

    /** Has no terrain, so no chunks; players are all in the first world. */
    public record World(String getName) {
        public List<Player> getEntities() { return this == Bukkit.getWorlds().get(0) ? Bukkit.getOnlinePlayers() : List.of(); }

        public Object[] getLoadedChunks() { return new Object[0]; }

        public WorldBorder getWorldBorder() { return new WorldBorder(59_999_968); }

        /**
         * This is fixed at NORMAL, unlike Bukkit, which reports the world's set difficulty.
         */
        public Difficulty getDifficulty() { return Difficulty.NORMAL; }
    }

    public record WorldBorder(double getSize) {
    }

    public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
}
