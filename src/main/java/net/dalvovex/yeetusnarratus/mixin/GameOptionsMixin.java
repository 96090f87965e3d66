package net.dalvovex.yeetusnarratus.mixin;

import net.minecraft.class_315;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_315.class)
public class GameOptionsMixin {
	/**
	 * Runs after method_1636 finishes, so the false set here overrides whatever that method stored
	 * in method_53530.
	 */
	@Inject(method = "method_1636", at = @At("TAIL"))
	private void yeetusNarratus$disableVanillaNarratorHotkey(CallbackInfo ci) {
		class_315 options = (class_315)(Object)this;

		options.method_53530().method_41748(false);
	}
}
