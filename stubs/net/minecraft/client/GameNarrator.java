package net.minecraft.client;

/**
 * Stand-in for the game's narrator: prints each status it is given instead of speaking.
 */
public class GameNarrator {
    private NarratorStatus status;

    public void updateNarratorStatus(NarratorStatus status) {
        this.status = status;
        System.out.println("Narrator: " + status);
    }

    public NarratorStatus getStatus() {
        return status;
    }
}
