package branolia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;

import org.junit.jupiter.api.BeforeAll;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.matcher.control.LabeledMatchers;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Starts the program as its users do, with user.home pointed at a fresh temporary folder. Each
 * test class runs in its own JVM (see the surefire settings), so every class starts afresh.
 */
public abstract class AppTest extends FxRobot {

    static Path home;

    @BeforeAll
    static void startProgram() throws Exception {
        // The property is set before the program starts, so the kanjipractice files it writes
        // under user.home land in the fresh folder and not in the real home.
        home = Files.createTempDirectory("kanjihome");
        System.setProperty("user.home", home.toString());
        // The primary stage has to be registered before setupApplication can start the program on
        // it.
        FxToolkit.registerPrimaryStage();
        FxToolkit.setupApplication(BranoLia.class);
        // Lets the start's pending FX events run before any test looks up nodes.
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** The lines of a bundled resource, as the program reads them. */
    static List<String> lines(String resource) {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                AppTest.class.getResourceAsStream(resource), StandardCharsets.UTF_8))) {
            return br.lines().collect(Collectors.toList());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Polls the condition for up to 15 seconds and throws TimeoutException if it never holds.
     */
    static void until(BooleanSupplier condition) throws Exception {
        WaitForAsyncUtils.waitFor(15, TimeUnit.SECONDS, condition::getAsBoolean);
    }

    boolean onSplash() {
        // Only the splash has the level combo, so its presence tells which screen is up.
        return lookup("#cmbLevel").tryQuery().isPresent();
    }

    /** Clicks a level button on the splash and waits until the fade has swapped the screen in. */
    void chooseLevel(String level) throws Exception {
        Button button = lookup(".button").match(LabeledMatchers.hasText(level)).queryButton();
        clickOn(button);
        // Both checks are needed because during the fade the splash can be gone before the
        // practice root is in.
        until(() -> !onSplash() && lookup("#rootAnchor").tryQuery().isPresent());
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** Opens a combo box and clicks the item with the given text in its popup list. */
    void pick(String comboId, String item) {
        clickOn("#" + comboId);
        // Searching only popup list views keeps the combo's own button cell, which shows the same
        // text once chosen, from matching.
        Node cell = from(lookup(".list-view").queryAll()).lookup(".list-cell")
                .match(LabeledMatchers.hasText(item)).query();
        clickOn(cell);
    }

    /**
     * Answers the open native folder chooser as a user would: it types the folder's path and
     * presses Enter. Without a window manager the dialog does not take the keyboard by itself, so
     * xdotool hands it the focus first.
     */
    void chooseFolder(Path folder) throws Exception {
        // The --sync flags wait until the window exists and has the focus before typing starts.
        xdotool("search", "--sync", "--onlyvisible", "--classname", "^java$", "windowfocus", "--sync",
                "type", "--delay", "20", folder.toString());
        sleep(1, TimeUnit.SECONDS); // lets the path completion settle before Enter
        xdotool("key", "Return");
    }

    static void xdotool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("xdotool"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).inheritIO().start();
        // Fails on a timeout or a nonzero exit; the short-circuit keeps exitValue from being asked
        // of a process still running.
        assertTrue(process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0);
    }
}
