// Stand-in for Bukkit's ItemMeta; it draws no enchantment glint.
package org.bukkit.inventory.meta;

import java.util.List;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta {
    private String displayName = "";
    private List<String> lore = List.of();

    public String getDisplayName() { return displayName; }

    public void setDisplayName(String name) { displayName = name; }

    public List<String> getLore() { return lore; }

    public void setLore(List<String> lore) { this.lore = lore; }

    /**
     * This stores nothing and always returns true, while Bukkit records the enchantment.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) { return true; }

    public void addItemFlags(ItemFlag... itemFlags) {
    }
}
