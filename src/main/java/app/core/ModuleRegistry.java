/*
 * Keeps a global comma-separated list of module names that starts with "media3.common"; a
 * registered name is appended only once.
 */
package app.core;

import java.util.HashSet;

public abstract class ModuleRegistry {
    public static final HashSet<String> names = new HashSet<>();
    public static String moduleList = "media3.common";

    public static synchronized void register(String name) {
        if (names.add(name)) {
            moduleList = moduleList + ", " + name;
        }
    }
}
