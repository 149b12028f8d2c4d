// Stand-in for Bukkit's BanList.
package org.bukkit;

import java.util.HashSet;
import java.util.Set;

public class BanList {
    public enum Type { NAME }

    private final Set<String> entries = new HashSet<>();

    public Set<String> getBanEntries() { return entries; }
}
