package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Stand-in for NeoForge's mod container: keeps the extension points the mod registers, for the
 * mods list to ask for.
 */
public class ModContainer {
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    public <T> void registerExtensionPoint(Class<T> point, T extension) {
        extensionPoints.put(point, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensionPoints.get(point)));
    }
}
