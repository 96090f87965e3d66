/*
 * Cycles the narrator status with a rebindable key mapping whose default is Ctrl+B. Registration
 * builds the mapping, finding its category through reflection and forcing its stored default to
 * include the Control modifier, then keeps it in a static field that the tick handler reads. Each
 * end-of-tick pass skips work while a key is being rebound, edge-detects presses through the
 * mapping, and when a screen is open also polls the bound key directly through GLFW. Static flags
 * remember the previous tick's key state so that one press toggles only once, and suppressTicks
 * adds one grace tick after rebinding.
 */
package net.dalvovex.yeetusnarratus.keybind;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.NarratorStatus;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.resources.ResourceLocation;
import net.dalvovex.yeetusnarratus.YeetusNarratus;
import net.dalvovex.yeetusnarratus.mixin.ControlsScreenAccessor;
import net.dalvovex.yeetusnarratus.mixin.KeyBindingAccessor;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

public class KeybindHandler {
    // Keybind IDs
    private static final String TOGGLE_KEYBIND_ID = "key.yeetusnarratus.toggle_narrator";

    private static final String CATEGORY_KEY = "key.categories.yeetusnarratus";

    /**
     * Null until onRegisterKeyMappings runs; onClientTick dereferences it without a check.
     */
    private static KeyMapping TOGGLE_NARRATOR;

    /**
     * The mapping path and the raw GLFW path each keep their own previous-tick state, so a press
     * seen by one path does not hide the edge from the other.
     */
    private static boolean narratorKeyDownLastTick = false;
    private static boolean narratorRawDownLastTick = false;
    private static boolean wasRebindingLastTick = false;
    /**
     * Number of upcoming ticks on which toggling is ignored; it is set to 1 when rebinding ends.
     */
    private static int suppressTicks = 0;

    /**
     * Register keybindings during KeyMapping registration event
     */
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        KeyMapping.Category category = getOrCreateCategory(CATEGORY_KEY);

        TOGGLE_NARRATOR = new KeyMapping(TOGGLE_KEYBIND_ID, GLFW.GLFW_KEY_B, category);
        // Sets the current binding to Control plus B; the next call gives the stored default the
        // same modifier as well as the key.
        TOGGLE_NARRATOR.setKeyModifierAndCode(KeyModifier.CONTROL, InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_B));
        trySetDefaultKeyModifierAndCode(TOGGLE_NARRATOR, KeyModifier.CONTROL, InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_B));
    
        event.register(TOGGLE_NARRATOR);
    }
    
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft client = Minecraft.getInstance();
        if (client == null) {
            return;
        }
        if (client.getNarrator() == null) {
            return;
        }

        // While the key binds screen is waiting for a key, the key being pressed is the new
        // binding, so toggling is skipped and both held flags are cleared.
        boolean rebindingNow = isRebindingKeybind(client);
        if (rebindingNow) {
            wasRebindingLastTick = true;
            narratorKeyDownLastTick = false;
            narratorRawDownLastTick = false;
            return;
        }

        // True only on the first tick after rebinding ends; rebindingNow is always false by this
        // point.
        if (wasRebindingLastTick && !rebindingNow) {
            // One-tick grace period after rebinding
            suppressTicks = 1;
        }
        wasRebindingLastTick = rebindingNow;

        // Trace: rebinding ends on tick N, so suppressTicks becomes 1 and is decremented to 0 here
        // with both flags set to held. If the key is still down on tick N+1, isDown is true but
        // narratorKeyDownLastTick is also true, so nothing toggles.
        if (suppressTicks > 0) {
            suppressTicks--;
            // Counted as held, so the key just assigned toggles only once it is released and
            // pressed again.
            narratorKeyDownLastTick = true;
            narratorRawDownLastTick = true;
            return;
        }

        boolean toggledThisTick = false;

        // Always allow KeyMapping-driven toggle (works in all allowed contexts)
        boolean isDown = TOGGLE_NARRATOR.isDown();
        // Rising edge only: holding the key toggles once, not on every tick.
        if (isDown && !narratorKeyDownLastTick) {
            toggleNarrator(client);
            toggledThisTick = true;
        }
        narratorKeyDownLastTick = isDown;

        // Raw GLFW check to catch the hotkey even when a screen is open
        if (!toggledThisTick && client.screen != null) {
            long windowHandle = GLFW.glfwGetCurrentContext();
            // glfwGetCurrentContext returns 0 when no OpenGL context is current on this thread,
            // and then nothing can be polled.
            if (windowHandle != 0) {
                // The bound key is polled here, and counts only while its modifier is held too.
                InputConstants.Key key = ((KeyBindingAccessor) TOGGLE_NARRATOR).yeetusNarratus$getBoundKey();
                // Only a keyboard key with a non-negative code can be passed to glfwGetKey, so an
                // unbound key or a mouse button never counts as down. The final check also
                // requires the mapping's modifier, for example Control for the default binding.
                boolean rawDown = !key.equals(InputConstants.UNKNOWN)
                        && key.getValue() >= 0
                        && key.getType() == InputConstants.Type.KEYSYM
                        && GLFW.glfwGetKey(windowHandle, key.getValue()) == GLFW.GLFW_PRESS
                        && TOGGLE_NARRATOR.isConflictContextAndModifierActive();
                if (rawDown && !narratorRawDownLastTick) {
                    toggleNarrator(client);
                }
                narratorRawDownLastTick = rawDown;
            } else {
                narratorRawDownLastTick = false;
            }
        } else {
            narratorRawDownLastTick = false;
        }
    }

    private static boolean isRebindingKeybind(Minecraft client) {
        if (!(client.screen instanceof KeyBindsScreen keybindsScreen)) {
            return false;
        }
        // A non-null selected key means the screen is capturing a key for that mapping.
        KeyMapping selected = ((ControlsScreenAccessor) keybindsScreen).yeetusNarratus$getSelectedKeyBinding();
        return selected != null;
    }

    private static void toggleNarrator(Minecraft client) {
        Options options = client.options;
        NarratorStatus current = options.narrator().get();
        // Moves to the status whose id is one higher; NarratorStatus.byId decides what an id past
        // the last one maps to.
        NarratorStatus next = NarratorStatus.byId(current.getId() + 1);
        options.narrator().set(next);
        // Storing the option does not reach the narrator by itself, so the narrator instance is
        // updated as well.
        client.getNarrator().updateNarratorStatus(next);
    }

    /**
     * Scans KeyMapping's declared fields whose lowercased names contain "default". The first
     * Key-typed field whose name also has "key" or "code" receives the key, and the first
     * KeyModifier-typed field whose name has "modifier" receives the modifier. A reflection
     * failure ends the scan silently and keeps any value already written; a null argument makes
     * the call do nothing.
     */
    private static void trySetDefaultKeyModifierAndCode(KeyMapping mapping, KeyModifier modifier, InputConstants.Key key) {
        if (mapping == null || modifier == null || key == null) {
            return;
        }

        try {
            boolean setDefaultKey = false;
            boolean setDefaultModifier = false;

            for (Field f : KeyMapping.class.getDeclaredFields()) {
                // Stops as soon as both defaults are written, so no later matching field is
                // overwritten.
                if (setDefaultKey && setDefaultModifier) {
                    break;
                }

                String name = f.getName().toLowerCase();
                if (!name.contains("default")) {
                    continue;
                }

                if (!setDefaultKey && f.getType() == InputConstants.Key.class && (name.contains("key") || name.contains("code"))) {
                    f.setAccessible(true);
                    f.set(mapping, key);
                    setDefaultKey = true;
                } else if (!setDefaultModifier && f.getType() == KeyModifier.class && name.contains("modifier")) {
                    f.setAccessible(true);
                    f.set(mapping, modifier);
                    setDefaultModifier = true;
                }
            }
        } catch (ReflectiveOperationException ignored) {
            // Best-effort only
        }
    }

    /**
     * Looks up how to build a category: named static factories, then any static method from a String
     * or from an identifier (this mod's namespace, the key's last part as path) to Category, then a
     * String constructor; throws if all fail.
     */
    private static KeyMapping.Category getOrCreateCategory(String translationKey) {
        // Try common static factory method names first.
        String[] candidateMethodNames = new String[] {
            "register",
            "create",
            "getOrCreate",
            "of"
        };

        // Each name is tried first as a public method, including inherited ones, and then as a
        // declared non-public method. Either way it is invoked with a null receiver as a static
        // factory, and a result that is not a Category moves on to the next name.
        for (String name : candidateMethodNames) {
            try {
                Method m;
                try {
                    m = KeyMapping.Category.class.getMethod(name, String.class);
                } catch (NoSuchMethodException e) {
                    m = KeyMapping.Category.class.getDeclaredMethod(name, String.class);
                    m.setAccessible(true);
                }
                Object result = m.invoke(null, translationKey);
                if (result instanceof KeyMapping.Category c) {
                    return c;
                }
            } catch (ReflectiveOperationException ignored) {
                // Try next candidate
            }
        }

        // Fallback: scan for any static method returning Category with a single String or identifier
        // param.
        for (Method m : KeyMapping.Category.class.getDeclaredMethods()) {
            // Invoking requires a static method because no receiver is passed.
            if ((m.getModifiers() & Modifier.STATIC) == 0) {
                continue;
            }
            if (m.getParameterCount() != 1
                    || (m.getParameterTypes()[0] != String.class && m.getParameterTypes()[0] != ResourceLocation.class)) {
                continue;
            }
            if (m.getReturnType() != KeyMapping.Category.class) {
                continue;
            }
            try {
                m.setAccessible(true);
                // For an identifier parameter, only the text after the last dot becomes the path:
                // "key.categories.yeetusnarratus" gives the path "yeetusnarratus" in this mod's
                // namespace.
                Object result = m.invoke(null, m.getParameterTypes()[0] == String.class ? translationKey
                        : ResourceLocation.fromNamespaceAndPath(YeetusNarratus.MODID, translationKey.substring(translationKey.lastIndexOf('.') + 1)));
                if (result instanceof KeyMapping.Category c) {
                    return c;
                }
            } catch (ReflectiveOperationException ignored) {
                // Keep searching
            }
        }

        // Last resort: instantiate via a declared constructor taking a String.
        try {
            // Reached only when no factory method produced a Category.
            Constructor<KeyMapping.Category> ctor = KeyMapping.Category.class.getDeclaredConstructor(String.class);
            ctor.setAccessible(true);
            return ctor.newInstance(translationKey);
        } catch (ReflectiveOperationException ignored) {
            // Handled below
        }

        // This propagates out of onRegisterKeyMappings before event.register, so the mapping is
        // then never registered.
        throw new IllegalStateException("Failed to register custom KeyMapping category: " + translationKey);
    }
}
