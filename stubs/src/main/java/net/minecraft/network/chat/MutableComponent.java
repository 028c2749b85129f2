// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.MutableComponent (plain, for the favoriteitems host).
// A literal or a translatable text; translation keys resolve through the host's language files
// (assets/<namespace>/lang/en_us.json on the class path), as the game's language manager does.
package net.minecraft.network.chat;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;

/**
 * Renders a literal, or a translation key looked up in the en_us.json files of the minecraft and
 * favoriteitems namespaces on the class path, which are read once and cached. Arguments that are
 * components are rendered first and then filled in with String.format; an unknown key shows as
 * itself, and a bad format is shown without its arguments. Unlike the game, withStyle(Style)
 * replaces the style instead of merging it over the current one. equals also differs: it compares
 * rendered text and style rather than contents and siblings.
 */
public class MutableComponent implements Component {
    private static Map<String, String> language;

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static synchronized Map<String, String> hostLanguage() {
        if (language == null) {
            language = new HashMap<>();
            try {
                for (String ns : List.of("minecraft", "favoriteitems")) {
                    Enumeration<URL> files = MutableComponent.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json");
                    while (files.hasMoreElements()) {
                        try (var reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                            json.entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read language files", e);
            }
        }
        return language;
    }

    public String hostKey() {
        return key;
    }

    private String ownText() {
        if (key == null) {
            return text;
        }
        String format = hostLanguage().getOrDefault(key, key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
        }
        try {
            return shown.length == 0 ? format : String.format(format, shown);
        } catch (java.util.IllegalFormatException e) {
            return format;
        }
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(ownText());
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) {
        return append(Component.literal(sibling));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return this;
    }

    public MutableComponent withStyle(Style newStyle) {
        style = newStyle;
        return this;
    }

    public MutableComponent setStyle(Style newStyle) {
        style = newStyle;
        return this;
    }

    public MutableComponent withColor(int color) {
        style = style.withColor(color);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent other && getString().equals(other.getString()) && style.equals(other.style);
    }

    @Override
    public int hashCode() {
        return getString().hashCode();
    }

    @Override
    public String toString() {
        return getString();
    }
}
