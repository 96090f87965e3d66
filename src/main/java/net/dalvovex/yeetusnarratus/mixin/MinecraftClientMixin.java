package net.dalvovex.yeetusnarratus.mixin;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_315;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public class MinecraftClientMixin {
	/**
	 * Gives access to the client's options instance.
	 */
	@Shadow
	public class_315 field_1690;

	/**
	 * Runs before method_53525's own logic. It calls method_61127 and forces method_53530 to false
	 * first.
	 */
	@Inject(method = "method_53525", at = @At("HEAD"))
	private void yeetusNarratus$skipAccessibilityOnboarding(List<?> list, CallbackInfoReturnable<Boolean> cir) {
		// The options may not exist yet when this runs, so it does nothing in that case.
		if (this.field_1690 != null) {
			this.field_1690.method_61127();
			this.field_1690.method_53530().method_41748(false);
		}
	}
}
