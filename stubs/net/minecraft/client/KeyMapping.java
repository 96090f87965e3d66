package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.neoforge.client.settings.KeyModifier;

/**
 * Stand-in for the game's key mapping, with the key modifier that NeoForge adds to it.
 */
public class KeyMapping {
    private final String name;
    private final Category category;
    private InputConstants.Key key;
    private InputConstants.Key defaultKey;
    private KeyModifier keyModifier = KeyModifier.NONE;
    private KeyModifier defaultKeyModifier = KeyModifier.NONE;
    private boolean isDown;

    public KeyMapping(String name, int keyCode, Category category) {
        this.name = name;
        this.category = category;
        this.key = this.defaultKey = InputConstants.Type.KEYSYM.getOrCreate(keyCode);
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public KeyModifier getKeyModifier() {
        return keyModifier;
    }

    public void setKeyModifierAndCode(KeyModifier keyModifier, InputConstants.Key key) {
        this.keyModifier = keyModifier;
        this.key = key;
    }

    /**
     * What the controls screen's reset does.
     */
    public void setToDefault() {
        setKeyModifierAndCode(defaultKeyModifier, defaultKey);
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    /**
     * Down only while its key modifier is held too.
     */
    public boolean isDown() {
        return isDown && isConflictContextAndModifierActive();
    }

    /**
     * Every mapping here applies in any context, so only its key modifier is checked.
     */
    public boolean isConflictContextAndModifierActive() {
        return keyModifier.isActive();
    }

    public record Category(String id) {
    }
}
