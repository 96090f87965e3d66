package net.dalvovex.yeetusnarratus;

import com.mojang.logging.LogUtils;

import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(YeetusNarratus.MODID)
public class YeetusNarratus {
    // Define mod id in a common place for everything to reference
    public static final String MODID = "yeetusnarratus";
    // Directly reference a slf4j logger
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Loaded on both sides; it only logs, and all client behaviour is set up in YeestusModClient.
     */
    public YeetusNarratus() {
        LOGGER.info("Yeetus Narratus initialized");
    }
}
