package net.dalvovex.yeetusnarratus.mixin;

import net.minecraft.class_304;
import net.minecraft.class_6599;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_6599.class)
public interface KeybindsScreenAccessor {
	/**
	 * A non-null value means a binding is waiting for its new key. The client treats that as
	 * rebinding.
	 */
	@Accessor("field_34799")
	class_304 yeetusNarratus$getSelectedKeyBinding();
}
