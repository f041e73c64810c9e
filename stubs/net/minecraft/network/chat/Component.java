// Stand-in for net.minecraft.network.chat.Component (Minecraft), which cannot be had here.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

/**
 * A text that is either literal or a translation key looked up in the lang files when read.
 */
public final class Component {
    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public String getString() {
        return translatable ? Language.getInstance().getOrDefault(text) : text;
    }
}
