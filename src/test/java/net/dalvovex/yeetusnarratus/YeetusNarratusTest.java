/*
 * Drives the mod through the stub launcher: boot writes an options.txt and builds the client once
 * with Main.boot, and every test then shares that client. Key tests send real X key events with
 * the xdotool program, then call Main.tick at 50 ms intervals so the window polls them. They then
 * read the narrator status from both the options and the narrator. Because the tests share one
 * client and run in no fixed order, key tests set the open screen themselves and mostly compare
 * against the status they found rather than a fixed start.
 */
package net.dalvovex.yeetusnarratus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.NarratorStatus;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.main.Main;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Boots the mod once as the start does, presses keys for real with xdotool and ticks the client.
 */
class YeetusNarratusTest {
    /**
     * Temporary game directory, reused by loadingOptionsTurnsTheNarratorHotkeyOff to read the same
     * options.txt again.
     */
    private static File gameDirectory;
    /**
     * The one client all tests share, so screen and narrator state carry over from test to test.
     */
    private static Minecraft client;

    @BeforeAll
    static void boot() throws Exception {
        gameDirectory = Files.createTempDirectory("yeetusnarratus").toFile();
        // Both options start true, so the false values asserted later show that booting and
        // loading changed them rather than defaults.
        Files.writeString(new File(gameDirectory, "options.txt").toPath(), "narratorHotkey:true\nonboardAccessibility:true\n");
        client = Main.boot(gameDirectory);
        ticks(2);
    }

    private static void xdotool(String action, String keys) throws Exception {
        // waitFor makes each key event go out before the next tick polls; this needs the xdotool
        // program and an X display.
        new ProcessBuilder("xdotool", action, keys).inheritIO().start().waitFor();
    }

    private static void ticks(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            // Sleeping before each tick gives the event time to reach the window, and 50 ms
            // matches Main's 20 ticks a second.
            Thread.sleep(50);
            Main.tick();
        }
    }

    /**
     * Holds the keys (xdotool names, such as ctrl+b) down for the given ticks, then lets go.
     */
    private static void press(String keys, int heldTicks) throws Exception {
        xdotool("keydown", keys);
        ticks(heldTicks);
        xdotool("keyup", keys);
        // The extra tick reads the release, so the next press starts with all keys up.
        ticks(1);
    }

    private static NarratorStatus status() {
        return client.options.narrator().get();
    }

    private static NarratorStatus next(NarratorStatus status) {
        // byId wraps, so after SYSTEM (id 3) comes id 4, which is OFF.
        return NarratorStatus.byId(status.getId() + 1);
    }

    @Test
    void constructionLogs() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The message is expected on System.err; the finally block restores the stream even if
        // construction throws.
        System.setErr(new PrintStream(log, true));
        try {
            new YeetusNarratus();
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Yeetus Narratus initialized"));
    }

    @Test
    void clientSetupGivesTheModsListAConfigScreen() {
        Screen modList = new Screen();
        Screen screen = Main.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(Main.container, modList);
        ConfigurationScreen config = assertInstanceOf(ConfigurationScreen.class, screen);
        assertSame(Main.container, config.mod);
        assertSame(modList, config.parent);
    }

    @Test
    void registersCtrlBAndResetsToIt() {
        // Options starts with no mappings, so index 0 is the first one registered during boot.
        KeyMapping mapping = client.options.keyMappings.get(0);
        assertEquals("key.yeetusnarratus.toggle_narrator", mapping.getName());
        assertEquals("key.categories.yeetusnarratus", mapping.getCategory().id());
        // Round one checks the default and rebinds to plain N; round two proves setToDefault
        // brought Ctrl+B back, leaving it at its default for later tests.
        for (int round = 0; round < 2; round++) {
            assertEquals(KeyModifier.CONTROL, mapping.getKeyModifier());
            assertEquals(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_B), mapping.getKey());
            mapping.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_N));
            mapping.setToDefault();
        }
    }

    @Test
    void ctrlBInGameStepsTheNarrator() throws Exception {
        client.screen = null;
        client.options.narrator().set(NarratorStatus.OFF);
        // Starting from OFF, four presses walk the whole id order and wrap back to OFF.
        for (NarratorStatus expected : List.of(NarratorStatus.ALL, NarratorStatus.CHAT, NarratorStatus.SYSTEM, NarratorStatus.OFF)) {
            press("ctrl+b", 1);
            assertEquals(expected, status());
            assertEquals(expected, client.getNarrator().getStatus());
        }
    }

    @Test
    void inGameToggleTakesCtrlAndANewPress() throws Exception {
        client.screen = null;
        NarratorStatus before = status();
        // Held for three ticks, Ctrl+B must still step only once.
        press("ctrl+b", 3);
        assertEquals(next(before), status());
        // B alone must not step, because the mapping's CONTROL modifier is inactive.
        press("b", 3);
        assertEquals(next(before), status());
    }

    @Test
    void ctrlBTogglesOnceWithAScreenOpenAndBAloneDoesNot() throws Exception {
        client.screen = new Screen();
        NarratorStatus before = status();
        // With a screen open, Main.tick never marks mappings down, so the single step expected
        // here cannot come through KeyMapping.isDown.
        press("ctrl+b", 3);
        press("b", 1);
        client.screen = null;
        assertEquals(next(before), status());
    }

    @Test
    void noToggleWhileRebindingNorUntilTheAssignedKeyIsReleased() throws Exception {
        KeyBindsScreen keyBinds = new KeyBindsScreen();
        // A selectedKey marks the mapping as waiting for a new key, as during rebinding.
        keyBinds.selectedKey = client.options.keyMappings.get(0);
        client.screen = keyBinds;
        NarratorStatus before = status();
        xdotool("keydown", "ctrl+b");
        ticks(3);
        // Clearing it while Ctrl+B stays held must still not toggle; only a fresh press after
        // release may.
        keyBinds.selectedKey = null;
        ticks(3);
        xdotool("keyup", "ctrl+b");
        ticks(1);
        assertEquals(before, status());
        press("ctrl+b", 1);
        client.screen = null;
        assertEquals(next(before), status());
    }

    @Test
    void loadingOptionsTurnsTheNarratorHotkeyOff() {
        // The file still says narratorHotkey:true, so this expects loading itself to turn the
        // hotkey off.
        Options options = new Options(gameDirectory);
        options.load();
        assertFalse(options.narratorHotkey().get());
    }

    @Test
    void clientStartMarksOnboardingDone() {
        // options.txt had onboardAccessibility set to true before boot.
        assertFalse(client.options.onboardAccessibility);
        assertFalse(client.options.narratorHotkey().get());
    }
}
