/*
 * Bukkit plugin that keeps a persistent set of player UUIDs seen joining and shows a three-page,
 * 27-slot chest GUI of live server statistics to players who run the serverstats command. The set
 * is loaded from data.yml on enable, written back whenever a new UUID is added, and saved again on
 * disable. The command opens the GUI on page 1. A click handler and a repeating one-second task
 * redraw it through updateInventory, which reads the per-player page from currentPage. The GUI is
 * recognised only by its title, so the handler, the refresh task and the command all depend on
 * that title staying unique.
 */
package serverstats.serverstats;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.ServerOperator;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ServerStats extends JavaPlugin implements CommandExecutor, Listener {

    /**
     * Set in onEnable, so uptime is measured from when this plugin was enabled.
     */
    private Instant serverStartTime;
    /**
     * Holds every UUID recorded so far; its size is the Unique Joins figure, and it is persisted
     * as the unique-players string list.
     */
    private Set<UUID> uniquePlayers = new HashSet<>();
    private FileConfiguration data;
    private File dataFile;
    /**
     * Acts as the GUI's identity: any inventory view with exactly this title is treated as the
     * stats GUI.
     */
    private final String GUI_TITLE = ChatColor.DARK_GREEN + "Server Stats";
    /**
     * One-based page number per player UUID, shared by the command, the click handler and every
     * redraw.
     */
    private final Map<UUID, Integer> currentPage = new HashMap<>();
    /**
     * Bounds navigation and must agree with the cases in updateInventory, since any other page
     * number renders no stat items.
     */
    private final int MAX_PAGES = 3;


    @Override
    public void onEnable() {
        this.serverStartTime = Instant.now();
        getCommand("serverstats").setExecutor(this);
        getServer().getPluginManager().registerEvents(this, this);
        loadData();
        getLogger().info("ServerStats Plugin Enabled!");
    }

    @Override
    public void onDisable() {
        saveData();
        getLogger().info("ServerStats Plugin Disabled!");
    }

    private void loadData() {
        // When the file is missing, the bundled data.yml is copied out of the plugin jar without
        // overwriting, so the jar must contain that resource.
        dataFile = new File(getDataFolder(), "data.yml");
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            saveResource("data.yml", false);
        }
        data = YamlConfiguration.loadConfiguration(dataFile);
        // getStringList returns an empty list when the key is absent, so a fresh file yields an
        // empty set; a malformed entry makes UUID.fromString throw and stops loading.
        List<String> storedUUIDs = data.getStringList("unique-players");
        for (String uuid : storedUUIDs) {
            uniquePlayers.add(UUID.fromString(uuid));
        }
    }

    private void saveData() {
        // Guards against saving when loadData never ran or failed before assigning data.
        if (data == null) {
            getLogger().warning("Data file is not loaded, skipping save.");
            return;
        }
        // UUIDs are stored as strings; their order follows HashSet iteration, not join order.
        List<String> uuidStrings = uniquePlayers.stream()
                .map(UUID::toString)
                .toList();
        data.set("unique-players", uuidStrings);
        try {
            // On IOException the trace is printed and nothing is rethrown; the in-memory set is
            // unchanged, so the next save writes everything again.
            data.save(dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void addUniquePlayer(UUID uuid) {
        // Set.add returns false for a UUID already present, so returning players cause no disk
        // write; only a first join rewrites the file.
        if (uniquePlayers.add(uuid)) {
            saveData();
        }
    }

    private int getUniqueJoinCount() {
        return uniquePlayers.size();
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        addUniquePlayer(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Both top and bottom inventory clicks belong to the same view, so while the GUI is open,
        // clicks in the player's own inventory are cancelled too.
        if (!event.getView().getTitle().equals(GUI_TITLE)) return;
        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || !clicked.hasItemMeta()) return;

        // Matching is by substring of the coloured display name, so the green colour prefix on the
        // arrow names does not prevent a match; no stat item name contains either phrase.
        String name = clicked.getItemMeta().getDisplayName();
        int page = currentPage.getOrDefault(player.getUniqueId(), 1);

        // Together with the lower bound below, this keeps the page within 1 to MAX_PAGES, for
        // example Next on page 3 does nothing.
        if (name.contains("Next Page") && page < MAX_PAGES) {
            currentPage.put(player.getUniqueId(), page + 1);
            // Redraws at once instead of waiting up to a second for the refresh task.
            updateInventory(player, event.getInventory());
        } else if (name.contains("Previous Page") && page > 1) {
            currentPage.put(player.getUniqueId(), page - 1);
            updateInventory(player, event.getInventory());
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {
            currentPage.put(player.getUniqueId(), 1);
            openServerStatsGUI(player);
            return true;
        }
        sender.sendMessage(ChatColor.RED + "Only players can run this command.");
        // Returning true in both branches stops Bukkit from printing the command's usage message.
        return true;
    }

    private void openServerStatsGUI(Player player) {
        // Twenty-seven slots give three rows of nine, indexed 0 to 26, and a null holder means no
        // block or entity owns it.
        Inventory gui = Bukkit.createInventory(null, 27, GUI_TITLE);
        player.openInventory(gui);
        currentPage.put(player.getUniqueId(), 1);
        updateInventory(player, gui);

        // Refresh the open GUI every second until the player leaves or closes it
        new BukkitRunnable() {
            @Override
            public void run() {
                // The task stops when the player logs off or their open view no longer has the GUI
                // title, for example after closing the chest.
                if (!player.isOnline() || !player.getOpenInventory().getTitle().equals(GUI_TITLE)) {
                    cancel();
                    return;
                }
                // Draws into the top inventory of whatever view is open now, which the check above
                // has just confirmed is titled as the GUI.
                updateInventory(player, player.getOpenInventory().getTopInventory());
            }
        }.runTaskTimer(this, 0L, 20L);
    }


    private void updateInventory(Player player, Inventory inventory) {
        int page = currentPage.getOrDefault(player.getUniqueId(), 1);
        // Clearing first removes arrows and items left from the previous page, for example the
        // Next arrow after moving to page 3.
        inventory.clear();

        if (page > 1) {
            // Slot 18 is the leftmost and slot 26 the rightmost cell of the bottom row.
            inventory.setItem(18, createNavigationItem(Material.ARROW, ChatColor.GREEN + "Previous Page"));
        }
        if (page < MAX_PAGES) {
            inventory.setItem(26, createNavigationItem(Material.ARROW, ChatColor.GREEN + "Next Page"));
        }

        ItemStack[] items;
        switch (page) {
            case 1 -> items = createPage1Items();
            case 2 -> items = createPage2Items();
            case 3 -> items = createPage3Items();
            default -> items = new ItemStack[0];
        }
        // Each page builds seven items, which land in slots 10 to 16, the middle row minus its
        // first and last cells.
        for (int i = 0; i < items.length; i++) {
            inventory.setItem(10 + i, items[i]);
        }
    }

    private ItemStack[] createPage1Items() {
        // Every value is read fresh on each call; the average level uses orElse(0), so it shows
        // 0.00 when nobody is online.
        return new ItemStack[]{
                createEnchantedItem(Material.CLOCK, ChatColor.GOLD + "Uptime", List.of(ChatColor.WHITE + getServerUptime())),
                createEnchantedItem(Material.PLAYER_HEAD, ChatColor.GOLD + "Online Players", List.of(ChatColor.WHITE + String.valueOf(Bukkit.getOnlinePlayers().size()) + "/" + Bukkit.getMaxPlayers())),
                createEnchantedItem(Material.BOOK, ChatColor.GOLD + "Unique Joins", List.of(ChatColor.WHITE + String.valueOf(getUniqueJoinCount()))),
                createEnchantedItem(Material.EXPERIENCE_BOTTLE, ChatColor.GOLD + "Average Player Exp Level", List.of(ChatColor.WHITE + String.format("%.2f", Bukkit.getOnlinePlayers().stream().mapToInt(Player::getLevel).average().orElse(0)))),
                createEnchantedItem(Material.GRASS_BLOCK, ChatColor.GOLD + "World Names", Bukkit.getWorlds().stream().map(w -> ChatColor.WHITE + w.getName()).toList()),
                createEnchantedItem(Material.SPAWNER, ChatColor.GOLD + "Total Entities Loaded", List.of(ChatColor.WHITE + String.valueOf(Bukkit.getWorlds().stream().mapToInt(w -> w.getEntities().size()).sum()))),
                createEnchantedItem(Material.ENDER_EYE, ChatColor.GOLD + "Nether Enabled", List.of(ChatColor.WHITE + (Bukkit.getAllowNether() ? "Yes" : "No")))
        };
    }

    private ItemStack[] createPage2Items() {
        // The world border entry reads the first world in Bukkit.getWorlds(), and TPS is shown
        // with two decimals.
        return new ItemStack[]{
                createEnchantedItem(Material.COMPASS, ChatColor.GOLD + "Server MOTD", List.of(ChatColor.WHITE + Bukkit.getMotd())),
                createEnchantedItem(Material.DIAMOND, ChatColor.GOLD + "Worlds Loaded", List.of(ChatColor.WHITE + String.valueOf(Bukkit.getWorlds().size()) + " worlds")),
                createEnchantedItem(Material.REDSTONE, ChatColor.GOLD + "TPS", List.of(ChatColor.WHITE + String.format("%.2f", getServerTPS()))),
                createEnchantedItem(Material.COMMAND_BLOCK, ChatColor.GOLD + "Server Version", List.of(ChatColor.WHITE + Bukkit.getVersion())),
                createEnchantedItem(Material.IRON_SWORD, ChatColor.GOLD + "Total Players Seen", List.of(ChatColor.WHITE + String.valueOf(Bukkit.getOfflinePlayers().length))),
                createEnchantedItem(Material.FURNACE, ChatColor.GOLD + "Loaded Chunks", List.of(ChatColor.WHITE + String.valueOf(Bukkit.getWorlds().stream().mapToInt(w -> w.getLoadedChunks().length).sum()) + " chunks")),
                createEnchantedItem(Material.MAP, ChatColor.GOLD + "Max World Border", List.of(ChatColor.WHITE + String.valueOf(Bukkit.getWorlds().get(0).getWorldBorder().getSize()) + " blocks"))
        };
    }

    private ItemStack[] createPage3Items() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free memory, and integer division truncates to whole MiB, for
        // example 536870912 bytes gives 512.
        long usedMemoryMB = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
        long maxMemoryMB = runtime.maxMemory() / (1024 * 1024);

        // The advancement total sums, over online players, only the awarded criteria of the
        // minecraft story/root advancement.
        return new ItemStack[]{
                createEnchantedItem(Material.TNT, ChatColor.GOLD + "Loaded Plugins", List.of(ChatColor.WHITE + String.valueOf(Bukkit.getPluginManager().getPlugins().length))),
                createEnchantedItem(Material.LEVER, ChatColor.GOLD + "Online Operators", List.of(ChatColor.WHITE + String.valueOf(Bukkit.getOnlinePlayers().stream().filter(ServerOperator::isOp).count()))),
                createEnchantedItem(Material.OAK_DOOR, ChatColor.GOLD + "Open Inventories", List.of(ChatColor.WHITE + String.valueOf(Bukkit.getOnlinePlayers().stream().filter(p -> p.getOpenInventory() != null).count()))),
                createEnchantedItem(Material.ENDER_CHEST, ChatColor.GOLD + "Total Players Banned", List.of(ChatColor.WHITE + String.valueOf(Bukkit.getBanList(BanList.Type.NAME).getBanEntries().size()))),
                createEnchantedItem(Material.REDSTONE_BLOCK, ChatColor.GOLD + "RAM Usage", List.of(ChatColor.WHITE + String.valueOf(usedMemoryMB) + " MB / " + String.valueOf(maxMemoryMB) + " MB")),
                createEnchantedItem(Material.BEDROCK, ChatColor.GOLD + "Server Difficulty", List.of(ChatColor.WHITE + Bukkit.getWorlds().get(0).getDifficulty().name())),
                createEnchantedItem(Material.BLAZE_ROD, ChatColor.GOLD + "Total Advancements Made", List.of(ChatColor.WHITE + String.valueOf(Bukkit.getOnlinePlayers().stream().mapToInt(p -> p.getAdvancementProgress(Bukkit.getAdvancement(NamespacedKey.minecraft("story/root"))).getAwardedCriteria().size()).sum())))
        };
    }

    /**
     * Navigation items carry a name but no enchantment or lore; the click handler finds them by
     * that name.
     */
    private ItemStack createNavigationItem(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack createEnchantedItem(Material material, String displayName, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(displayName);
            meta.setLore(lore);
            // Level restrictions are ignored, and HIDE_ENCHANTS hides the enchantment line, so the
            // item shows only the enchant glint.
            meta.addEnchant(Enchantment.DURABILITY, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }
        return item;
    }

    private String getServerUptime() {
        Duration uptime = Duration.between(serverStartTime, Instant.now());
        // toHours gives total hours with no wrap at 24, while the part methods give 0 to 59, so
        // 90061 seconds formats as 25h 01m 01s.
        long hours = uptime.toHours();
        long minutes = uptime.toMinutesPart();
        long seconds = uptime.toSecondsPart();
        return String.format("%02dh %02dm %02ds", hours, minutes, seconds);
    }

    private double getServerTPS() {
        // getTPS is not available on every server implementation; assume a full 20 then
        try {
            // Only the first entry of the returned array is used.
            return Bukkit.getServer().getTPS()[0];
        } catch (NoSuchMethodError e) {
            return 20.0;
        }
    }
}
