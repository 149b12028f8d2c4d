// Stand-in for Bukkit's FileConfiguration.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public List<String> getStringList(String path) {
        return values.get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    /**
     * Dotted paths stay flat keys here, unlike Bukkit's nested sections.
     */
    public void set(String path, Object value) { values.put(path, value); }

    public void save(File file) throws IOException { Files.writeString(file.toPath(), new Yaml().dump(values)); }
}
