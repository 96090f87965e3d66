/*
 * Loads the narrator, narrator hotkey and onboarding options from options.txt with
 * java.util.Properties, so '=' also separates a key from its value and '#' lines are skipped; a
 * missing file or key keeps the fallback values.
 */
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the game's options: the key mappings and the narrator options, kept in options.txt
 * of the game directory.
 */
public class Options {
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public boolean onboardAccessibility = true;
    private final OptionInstance<NarratorStatus> narrator = new OptionInstance<>(NarratorStatus.OFF);
    private final OptionInstance<Boolean> narratorHotkey = new OptionInstance<>(true);
    private final File optionsFile;

    public Options(File gameDirectory) {
        optionsFile = new File(gameDirectory, "options.txt");
    }

    public OptionInstance<NarratorStatus> narrator() {
        return narrator;
    }

    public OptionInstance<Boolean> narratorHotkey() {
        return narratorHotkey;
    }

    /**
     * Reads the "name:value" lines of options.txt, when it exists.
     */
    public void load() {
        Properties saved = new Properties();
        if (optionsFile.exists()) {
            try (Reader reader = Files.newBufferedReader(optionsFile.toPath())) {
                saved.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        narrator.set(NarratorStatus.byId(Integer.parseInt(saved.getProperty("narrator", "0"))));
        narratorHotkey.set(Boolean.parseBoolean(saved.getProperty("narratorHotkey", "true")));
        onboardAccessibility = Boolean.parseBoolean(saved.getProperty("onboardAccessibility", "true"));
    }

    public void save() throws IOException {
        Files.writeString(optionsFile.toPath(), "narrator:" + narrator.get().getId()
                + "\nnarratorHotkey:" + narratorHotkey.get()
                + "\nonboardAccessibility:" + onboardAccessibility + "\n");
    }
}
