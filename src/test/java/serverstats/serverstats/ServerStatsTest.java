package serverstats.serverstats;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerStatsTest {
    @TempDir
    File dir;

    /**
     * Needs at least one name.
     */
    private Server open(String... names) throws Exception {
        Server server = new Server(dir);
        for (String name : names) server.run("join " + name);
        server.run(names[0] + " /serverstats");
        return server;
    }

    private File data() {
        return new File(dir, "plugins/ServerStats/data.yml");
    }

    @Test
    void loading() throws Exception {
        Server server = new Server(dir);
        assertEquals("unique-players: []\n", Files.readString(data().toPath()));
        // A line without " /" runs with the console as sender.
        assertEquals("\u00a7cOnly players can run this command.\n", server.run("serverstats"));
    }

    @Test
    void windowOpensOnPageOne() throws Exception {
        String look = open("Alex", "Sam").run("look Alex");
        // Page one has a forward arrow at 26 and no back arrow at 18.
        assertTrue(look.matches("(?s)\u00a72Server Stats\n10 CLOCK.*Players \\[\u00a7f2/20].*Joins \\[\u00a7f2].*16 ENDER_EYE.*26 ARROW.*"), look);
        assertFalse(look.contains("18 ARROW"));
    }

    @Test
    void uniqueJoinsSurviveARestart() throws Exception {
        // Alex's second join counts once, and stop saves.
        open("Alex", "Sam", "Alex").run("stop");
        assertTrue(open("Alex").run("look Alex").contains("Joins [\u00a7f2]"));
    }

    @Test
    void unloadingSaves() throws Exception {
        Server server = open("Alex");
        data().delete();
        server.run("stop");
        // \S{36} fits one UUID in text form.
        assertTrue(Files.readString(data().toPath()).matches("unique-players: \\[\\S{36}]\n"));
    }

    @Test
    void arrowsPageAndClicksAreCancelled() throws Exception {
        Server server = open("Alex");
        assertEquals("click cancelled\n", server.run("click Alex 26"));
        server.run("click Alex 26");
        String look = server.run("look Alex");
        // Two forward clicks reach the last page, TNT, and one back click returns to COMPASS,
        // which has both arrows.
        assertTrue(look.contains("10 TNT") && look.contains("18 ARROW") && !look.contains("26 "), look);
        server.run("click Alex 18");
        assertTrue(server.run("look Alex").matches("(?s).*10 COMPASS.*18 ARROW.*26 ARROW.*"));
    }

    @Test
    void otherClicksKeepThePage() throws Exception {
        Server server = open("Alex");
        server.run("click Alex 0");
        server.run("click Alex 12");
        assertTrue(server.run("look Alex").contains("10 CLOCK"));
        server.run("close Alex");
        // Once the window is closed, the view falls back to the crafting grid and clicks pass.
        assertEquals("click not cancelled\n", server.run("click Alex 0"));
    }

    @Test
    void refreshEverySecondUntilClosedOrQuit() throws Exception {
        Server server = open("Alex");
        server.tick();
        server.run("join Sam");
        for (int tick = 1; tick < 20; tick++) server.tick();
        // The refresh lands on the 21st tick after opening, not sooner.
        assertFalse(server.run("look Alex").contains("2/20"));
        server.tick();
        assertTrue(server.run("look Alex").contains("2/20"));
        server.run("close Alex");
        server.run("Sam /serverstats");
        server.run("quit Sam");
        for (int tick = 0; tick < 20; tick++) server.tick();
        // Closing or quitting ends each refresh task.
        assertTrue(server.tasks.isEmpty());
    }
}
