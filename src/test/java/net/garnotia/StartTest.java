/*
 * Runs the game's main entry point with scripted console input: a score command, a chat line and
 * stop. It checks that the output shows the root advancement, the echoed chat and the Miner path
 * opening, and that the synced score is still there after a second run.
 */
package net.garnotia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;
import net.garnotia.client.ClientPathData;
import net.garnotia.path.GarnoTiaPath;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startPlaysChatAndKeepsProgressOverRestart() throws IOException {
        Host.config();
        // Removing the saved player file first makes the first run start from nothing, so the
        // second run's score can only come from what the first run saved.
        Files.deleteIfExists(FabricLoader.getInstance().getGameDir().resolve("playerdata/Starter.json"));
        String out = run("/garnotia score Starter miner 100\nhello\nstop\n");
        assertTrue(out.contains("[advancement] garnotia:garnotia/root") && out.contains("<Starter> hello")
                && out.contains("The Miner's Path is open."), out);
        assertEquals(100, ClientPathData.getScore(GarnoTiaPath.MINER));
        // The client copy is cleared before the empty second run, so reading 100 afterwards proves
        // the score was loaded from disk and synced again.
        ClientPathData.reset();
        run("");
        assertEquals(100, ClientPathData.getScore(GarnoTiaPath.MINER));
    }

    private static String run(String input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main.run("Starter", new BufferedReader(new StringReader(input)), new PrintStream(out, true));
        return out.toString();
    }
}
