package com.mojang.blaze3d.platform;

/**
 * Stand-in for the game's input constants: a key is a GLFW code of a type.
 */
public class InputConstants {
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    public enum Type {
        KEYSYM, MOUSE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {
        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }
    }
}
