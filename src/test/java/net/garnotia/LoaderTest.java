/*
 * Checks two start-up contracts. First, loading the config writes a properties file that holds the
 * defaults, and a non-numeric override falls back to the caller's default with a warning. Second,
 * every mixin listed in garnotia.mixins.json targets loadable classes and is registered, with no
 * errors collected while applying.
 */
package net.garnotia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.launch.MixinAgent;
import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.path.GarnoTiaPath;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.util.Annotations;

class LoaderTest {
    @Test
    void configDefaultsAndOverrides() throws Exception {
        FabricLoaderImpl.load();
        Path file = FabricLoader.getInstance().getConfigDir().resolve("garnotia.properties");
        try {
            // With no lines, Host.config deletes the file before loading, so the file read next
            // can only be the one GarnoTiaConfig.load wrote with its defaults.
            Host.config();
            Properties written = new Properties();
            try (Reader reader = Files.newBufferedReader(file)) {
                written.load(reader);
            }
            assertEquals("3", written.getProperty("general.max_bound_paths"));
            assertEquals("2", written.getProperty("perk.mystic.xp_tier1"));
            assertEquals("true", written.getProperty("advancements.enable_garnotia_advancements"));
            assertEquals("minecraft:stonecutter", written.getProperty("path.miner.ritual_station"));
            for (GarnoTiaPath path : GarnoTiaPath.values()) {
                // Each path needs both keys under a prefix built from its lower-cased enum name,
                // such as path.miner.open_score_threshold.
                String prefix = "path." + path.name().toLowerCase() + ".";
                assertTrue(written.containsKey(prefix + "open_score_threshold") && written.containsKey(prefix + "ritual_item"), prefix);
            }

            // abc is not a number, so perkInt has to return the fallback 2 passed to it, while the
            // valid max_bound_paths=1 is honoured.
            Host.config("general.max_bound_paths=1", "perk.mystic.xp_tier1=abc");
            PrintStream err = System.err;
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            // The buffer is installed only after load has run on the line above, so the warning
            // must be written when the bad value is looked up. Restoring the stream in finally
            // keeps later output visible even when an assertion fails.
            System.setErr(new PrintStream(log, true));
            try {
                assertEquals(1, GarnoTiaConfig.maxBoundPaths());
                assertEquals(2, GarnoTiaConfig.perkInt("mystic.xp_tier1", 2));
            } finally {
                System.setErr(err);
            }
            assertTrue(log.toString().contains("WARN") && log.toString().contains("mystic.xp_tier1"), log.toString());
        } finally {
            // Reloading the defaults keeps the overrides from leaking into later tests that share
            // the loaded config.
            Host.config();
        }
    }

    @Test
    void everyMixinApplies() throws Exception {
        JsonObject config;
        try (Reader reader = new InputStreamReader(getClass().getResourceAsStream("/garnotia.mixins.json"))) {
            config = new JsonParser().parse(reader).getAsJsonObject();
        }
        // Both the common and the client lists are checked, and each entry is a class name
        // relative to the JSON's package field.
        List<String> names = FabricLoaderImpl.list(config, "mixins");
        names.addAll(FabricLoaderImpl.list(config, "client"));
        for (String name : names) {
            String mixin = config.get("package").getAsString() + "." + name;
            // Targets are read from the @Mixin annotation in the class bytes. Class.forName throws
            // for any target that cannot be loaded, which fails the test.
            List<Type> targets = Annotations.getValue(Annotations.getInvisible(
                    MixinService.getService().getBytecodeProvider().getClassNode(mixin), Mixin.class), "value");
            for (Type target : targets) {
                Class.forName(target.getClassName());
            }
            assertFalse(Mixins.getMixinsForClass(mixin).isEmpty(), mixin);
        }
        // MixinAgent.ERRORS gathers failures from applying mixins, so an empty list means none
        // failed.
        assertEquals(List.of(), MixinAgent.ERRORS);
    }
}
