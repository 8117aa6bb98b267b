/*
 * Checks the start window and the bundled data it rests on, then the splash's two file jobs.
 * Create joins a level's chapters From to To into one new folder under kanjipractice. The combine
 * field joins chosen days of chosen N3 weeks. Expected files are rebuilt from the same classpath
 * resources through lines, so the checks follow whatever the lists contain.
 */
package branolia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.testfx.api.FxToolkit;

/** The start, the bundled data it rests on, and the splash's file jobs. */
class StartAndSplashTest extends AppTest {

    @Test
    void startOpensTheTitledWindowWithTheSplashFadingIn() throws Exception {
        Stage stage = FxToolkit.toolkitContext().getRegisteredStage();
        assertEquals("Kanji Practice Application", stage.getTitle());
        assertEquals(1, stage.getIcons().size());
        assertEquals(List.of("/asset/theme.css"), stage.getScene().getStylesheets());
        assertTrue(stage.getScene().getRoot() == BranoLia.root);
        assertTrue(BranoLia.root.getChildren().contains(SplashfxmlController.pane));
        until(() -> SplashfxmlController.pane.getOpacity() == 1.0);
        // The start has already written kanjipractice/hiragana.txt under the fresh home.
        assertTrue(home.resolve("kanjipractice/hiragana.txt").toFile().isFile());
    }

    @Test
    void everyBundledListIsAlignedAndEveryWordHasItsMeaning() {
        List<String> folders = new ArrayList<>();
        // Each row holds the level number, its weeks or units, and its days per week; 0 days means
        // units without day folders. For example, {2, 8, 7} gives n2/, n2/1/ to n2/8/, and n2/1/1/
        // to n2/8/7/.
        int[][] weeksAndDays = {{2, 8, 7}, {3, 6, 7}, {4, 10, 0}, {5, 10, 0}};
        for (int[] level : weeksAndDays) {
            String base = "/kanjichoicedata/kanji/n" + level[0] + "/";
            folders.add(base);
            for (int week = 1; week <= level[1]; week++) {
                folders.add(base + week + "/");
                for (int day = 1; day <= level[2]; day++) {
                    folders.add(base + week + "/" + day + "/");
                }
            }
        }
        for (String folder : folders) {
            List<String> readings = lines(folder + "hiragana.txt");
            List<String> words = lines(folder + "kanji.txt");
            assertEquals(readings.size(), words.size(), folder);
            // Each list needs at least four distinct readings and words to offer four distinct
            // choices.
            assertTrue(new HashSet<>(readings).size() >= 4 && new HashSet<>(words).size() >= 4, folder);
            for (String word : words) {
                // Every word must have a non-empty meaning in hmap, the map a right answer's
                // meaning is looked up in.
                assertTrue(BranoLia.hmap.get(word) != null && !BranoLia.hmap.get(word).isEmpty(), word);
            }
        }
    }

    @Test
    void createWritesTheChosenChaptersInOrder() throws Exception {
        pick("cmbLevel", "N4");
        pick("cmbFrom", "2");
        pick("cmbTo", "5");
        clickOn("#btnCreate");
        until(() -> "Files Created Successfully....".equals(lookup("#infoLabel").queryAs(Label.class).getText()));

        // The folder name starts with "N4 [ 2-5 ] " followed by more text, so the filter matches
        // on that prefix and expects exactly one folder.
        File[] made = home.resolve("kanjipractice").toFile().listFiles(f -> f.getName().startsWith("N4 [ 2-5 ] "));
        assertEquals(1, made.length);
        List<String> readings = new ArrayList<>();
        List<String> words = new ArrayList<>();
        // Units 2 to 5 inclusive are concatenated in order, matching the written files line for
        // line.
        for (int unit = 2; unit <= 5; unit++) {
            readings.addAll(lines("/kanjichoicedata/kanji/n4/" + unit + "/hiragana.txt"));
            words.addAll(lines("/kanjichoicedata/kanji/n4/" + unit + "/kanji.txt"));
        }
        assertEquals(readings, Files.readAllLines(made[0].toPath().resolve("hiragana.txt"), StandardCharsets.UTF_8));
        assertEquals(words, Files.readAllLines(made[0].toPath().resolve("kanji.txt"), StandardCharsets.UTF_8));
    }

    @Test
    void toListStartsPastFromAndEndsAtTheLevelsLastChapter() {
        pick("cmbLevel", "N2");
        pick("cmbFrom", "3");
        // The To list starts one past From and ends at the level's last chapter: N2 has 8 weeks,
        // so From 3 gives 4 to 8. N3 ends at 6 and N5 at 10.
        assertEquals(List.of("4", "5", "6", "7", "8"), toItems());
        pick("cmbLevel", "N3");
        pick("cmbFrom", "5");
        assertEquals(List.of("6"), toItems());
        pick("cmbLevel", "N5");
        pick("cmbFrom", "9");
        assertEquals(List.of("10"), toItems());
    }

    List<String> toItems() {
        return new ArrayList<>(lookup("#cmbTo").<ComboBox<String>>query().getItems());
    }

    @Test
    void combineWritesTheChosenDaysOfEachWeek() throws Exception {
        clickOn("#txfCombine").write("1,2-3,4").push(KeyCode.ENTER);
        until(() -> lookup(".dialog-pane").tryQuery().isPresent());
        assertEquals("Suceess Files Created!", lookup(".dialog-pane").queryAs(DialogPane.class).getContentText());
        clickOn("OK");

        // The combined folder's name begins with a space. Per the loops below, "1,2-3,4" covers
        // weeks 1 to 3 and days 2 to 4 of each: nine day folders holding 36 words in all.
        File[] made = home.resolve("kanjipractice").toFile().listFiles(f -> f.getName().startsWith(" N3 [ 1,2-3,4 ] "));
        assertEquals(1, made.length);
        List<String> words = new ArrayList<>();
        for (int week = 1; week <= 3; week++) {
            for (int day = 2; day <= 4; day++) {
                words.addAll(lines("/kanjichoicedata/kanji/n3/" + week + "/" + day + "/kanji.txt"));
            }
        }
        assertEquals(36, words.size());
        assertEquals(words, Files.readAllLines(made[0].toPath().resolve("kanji.txt"), StandardCharsets.UTF_8));
        assertEquals(36, Files.readAllLines(made[0].toPath().resolve("hiragana.txt"), StandardCharsets.UTF_8).size());
    }
}
