// Stand-in for the Minecraft server's Bukkit API (1.8 signatures), not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Top-level keys and their values, with defaults that fill the keys the file lacks. */
public abstract class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
    private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public FileConfigurationOptions options() {
        return options;
    }

    public void addDefaults(Map<String, Object> defaults) {
        this.defaults.putAll(defaults);
    }

    /** The values, and with copyDefaults also the defaults of keys not set. */
    public Map<String, Object> getValues(boolean deep) {
        // deep is ignored, while Bukkit with deep true also lists nested keys as dotted paths.
        Map<String, Object> all = new LinkedHashMap<String, Object>();
        if (options.copyDefaults()) {
            all.putAll(defaults);
        }
        all.putAll(values);
        return all;
    }

    public Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public void set(String path, Object value) {
        if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<String>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                // Keeps every non-null item, while Bukkit keeps only strings, numbers, booleans
                // and characters.
                if (item != null) {
                    list.add(String.valueOf(item));
                }
            }
        }
        return list;
    }

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    public abstract String saveToString();
}
