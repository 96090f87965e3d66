package net.dalvovex.yeetusnarratus;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3675;
import net.minecraft.class_4065;
import net.minecraft.class_6599;
import net.dalvovex.yeetusnarratus.mixin.KeyBindingAccessor;
import net.dalvovex.yeetusnarratus.mixin.KeybindsScreenAccessor;

import org.lwjgl.glfw.GLFW;

/**
 * Toggles the narrator mode with its own keybind and ignores key presses that belong to a rebind
 * on the keybinds screen.
 */
public class YeetusNarratusClient implements ClientModInitializer {
	private static final String TOGGLE_KEYBIND_ID = "key.yeetus-narratus.toggle_narrator";
	private static final class_304.class_11900 KEYBIND_CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("yeetus-narratus", "yeetus_narratus"));
	/**
	 * Registered when the class loads. The default binding is B, and it uses the key type that the
	 * raw polling below accepts.
	 */
	private static final class_304 TOGGLE_NARRATOR = KeyBindingHelper.registerKeyBinding(new class_304(TOGGLE_KEYBIND_ID, class_3675.class_307.field_1668, GLFW.GLFW_KEY_B, KEYBIND_CATEGORY));
	private static boolean narratorKeyDownLastTick = false;
	private static boolean narratorRawDownLastTick = false;
	private static boolean wasRebindingLastTick = false;
	/**
	 * Stays set from the end of a rebind until the bound key has been released on both paths.
	 */
	private static boolean waitingForReleaseAfterRebind = false;

	@Override
	public void onInitializeClient() {
		ClientTickEvents.END_CLIENT_TICK.register(YeetusNarratusClient::onEndClientTick);
	}

	private static void onEndClientTick(class_310 client) {
		// Wait for client readiness before doing any work
		if (client == null) return;
		// toggleNarrator calls method_1792 on this value, so no work is done until it exists.
		if (client.method_44713() == null) return;

		boolean rebindingNow = isRebindingKeybind(client);

		// While rebinding, clear key tracking and skip processing
		if (rebindingNow) {
			wasRebindingLastTick = true;
			narratorKeyDownLastTick = false;
			narratorRawDownLastTick = false;
			return;
		}

		// If we just finished rebinding, wait for key release before processing
		if (wasRebindingLastTick && !rebindingNow) {
			// Set only on the tick the rebind ends. Without it, the key pressed to assign the new
			// binding would toggle the narrator at once.
			waitingForReleaseAfterRebind = true;
		}
		wasRebindingLastTick = rebindingNow;

		// After rebinding, wait for the key to be released before processing presses
		if (waitingForReleaseAfterRebind) {
			// Just track the state, don't process yet
			boolean isDown = TOGGLE_NARRATOR.method_1434();
			boolean rawDown = false;
			// A handle of 0 means there is no window to query, so the key is treated as up.
			long windowHandle = client.method_22683() != null ? client.method_22683().method_4490() : 0L;
			if (windowHandle != 0L) {
				class_3675.class_306 key = ((KeyBindingAccessor)TOGGLE_NARRATOR).yeetusNarratus$getBoundKey();
				// Only a bound key of type field_1668 with a non-negative code is passed to
				// glfwGetKey. Any other binding never reads as down here.
				rawDown = !key.equals(class_3675.field_16237) && key.method_1444() >= 0 && key.method_1442() == class_3675.class_307.field_1668 && GLFW.glfwGetKey(windowHandle, key.method_1444()) == GLFW.GLFW_PRESS;
			}
			// Recording both states here keeps a held key from counting as a new press once
			// waiting ends.
			narratorKeyDownLastTick = isDown;
			narratorRawDownLastTick = rawDown;
			// Once fully released, start processing again
			if (!isDown && !rawDown) {
				waitingForReleaseAfterRebind = false;
			}
			return;
		}

		boolean toggledThisTick = false;

		// Edge-detect our keybind
		boolean isDown = TOGGLE_NARRATOR.method_1434();
		// Toggles only on the press edge, so holding the key does not repeat the toggle.
		if (isDown && !narratorKeyDownLastTick) {
			toggleNarrator(client);
			toggledThisTick = true;
		}
		narratorKeyDownLastTick = isDown;

		// While a screen is open, poll the bound key directly
		if (!toggledThisTick && client.field_1755 != null) {
			long windowHandle = client.method_22683() != null ? client.method_22683().method_4490() : 0L;
			if (windowHandle != 0L) {
				class_3675.class_306 key = ((KeyBindingAccessor)TOGGLE_NARRATOR).yeetusNarratus$getBoundKey();
				boolean rawDown = !key.equals(class_3675.field_16237) && key.method_1444() >= 0 && key.method_1442() == class_3675.class_307.field_1668 && GLFW.glfwGetKey(windowHandle, key.method_1444()) == GLFW.GLFW_PRESS;
				if (rawDown && !narratorRawDownLastTick) {
					toggleNarrator(client);
				}
				narratorRawDownLastTick = rawDown;
			} else {
				narratorRawDownLastTick = false;
			}
		} else {
			// Reset when no screen is open or we already toggled this tick
			narratorRawDownLastTick = false;
		}
	}

	private static boolean isRebindingKeybind(class_310 client) {
		// Counts as rebinding only while the keybinds screen has a binding selected.
		if (client.field_1755 instanceof class_6599 keybindsScreen) {
			class_304 selected = ((KeybindsScreenAccessor)keybindsScreen).yeetusNarratus$getSelectedKeyBinding();
			return selected != null;
		}
		return false;
	}

	private static void toggleNarrator(class_310 client) {
		class_315 options = client.field_1690;
		class_4065 current = options.method_42476().method_41753();
		// Steps to the mode whose id is one above the current id.
		class_4065 next = class_4065.method_18510(current.method_18509() + 1);
		// Stores the mode in the options first, then passes the same mode on, so both hold the
		// same value.
		options.method_42476().method_41748(next);
		client.method_44713().method_1792(next);
	}
}
