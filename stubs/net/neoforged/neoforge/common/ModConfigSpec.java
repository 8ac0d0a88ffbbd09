// Stand-in for NeoForge's ModConfigSpec: values with comments and defaults in a TOML file, read by night-config.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    // Reads every value from the file; those it lacks are written into it with their defaults and comments.
    public void load(java.nio.file.Path file) {
        file.getParent().toFile().mkdirs();
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build()) {
            config.load();
            boolean missing = false;
            for (ConfigValue<?> value : values) {
                if (!config.contains(value.path)) {
                    config.set(value.path, value.defaultValue instanceof Enum<?> e ? e.name() : value.defaultValue);
                    config.setComment(value.path, value.comment);
                    missing = true;
                }
                // A mistyped or out-of-range entry parses to null, so get falls back to the
                // default while the file keeps the entry; NeoForge instead rewrites such entries
                // with their defaults.
                value.read(config.get(value.path));
            }
            if (missing) {
                config.save();
            }
        }
    }

    public static class ConfigValue<T> {
        private List<String> path;
        private String comment;
        private T defaultValue;
        private Function<Object, T> parse;
        private T value;

        private void read(Object fromFile) {
            value = parse.apply(fromFile);
        }

        public T get() {
            return value != null ? value : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {}

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {}

    public static class IntValue extends ConfigValue<Integer> {}

    public static class DoubleValue extends ConfigValue<Double> {}

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(), name, defaultValue, o -> o instanceof Boolean b ? b : null);
        }

        public <T extends Enum<T>> EnumValue<T> defineEnum(String name, T defaultValue) {
            return add(new EnumValue<>(), name, defaultValue, o -> Arrays.stream(defaultValue.getDeclaringClass()
                    .getEnumConstants()).filter(c -> c.name().equals(o)).findFirst().orElse(null));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(), name, defaultValue, o -> o instanceof Integer i && i >= min && i <= max ? i : null);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(), name, defaultValue,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private <T, V extends ConfigValue<T>> V add(V value, String name, T defaultValue, Function<Object, T> parse) {
            ConfigValue<T> v = value;
            v.path = new ArrayList<>(section);
            v.path.add(name);
            // Only the builder's comment is written; NeoForge also appends a Range line for ranged
            // values and an Allowed Values line for enums.
            v.comment = comment;
            v.defaultValue = defaultValue;
            v.parse = parse;
            comment = null;
            values.add(v);
            return value;
        }
    }
}
