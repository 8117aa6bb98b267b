/*
 * Defines the quiz checks that run once for each practice-screen subclass. Before each test,
 * openScreen returns to the splash if needed, picks the subclass's level and waits until the
 * slider stands at 1 with a question showing. The suppliers read the controller's static lists at
 * call time. The slider value minus one indexes the controller's shuffled index list, which tells
 * which word pair is being asked. Tests drive the screen with clicks and keys and use until to
 * wait out changes the controller makes later on the FX thread.
 */
package branolia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.Slider;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxToolkit;

/**
 * The quiz jobs of a practice screen, run through its real FXML and controller as the splash
 * joins them. Each subclass names its level, its controller's word lists and its data folder.
 */
public abstract class PracticeScreenTest extends AppTest {

    final String level;
    final String dataDir;
    final String downloadButton;
    /**
     * These lists are read through suppliers on each call, so a test sees whatever list the
     * controller's static field holds at that moment, even after a reload.
     */
    final Supplier<List<String>> hiragana;
    final Supplier<List<String>> kanji;
    final Supplier<List<Integer>> index;

    PracticeScreenTest(String level, String downloadButton, Supplier<List<String>> hiragana,
            Supplier<List<String>> kanji, Supplier<List<Integer>> index) {
        this.level = level;
        // Builds a classpath folder from the level, for example "N4" gives
        // "/kanjichoicedata/kanji/n4/".
        this.dataDir = "/kanjichoicedata/kanji/" + level.toLowerCase() + "/";
        this.downloadButton = downloadButton;
        this.hiragana = hiragana;
        this.kanji = kanji;
        this.index = index;
    }

    @BeforeEach
    void openScreen() throws Exception {
        // a native dialog of an earlier test may have kept the keyboard focus away from the stage
        interact(() -> FxToolkit.toolkitContext().getRegisteredStage().requestFocus());
        if (!onSplash()) {
            clickOn("Home");
            until(this::onSplash);
        }
        chooseLevel(level);
        // Waiting for slider value 1 and a non-empty question means every test starts on the first
        // word of the freshly loaded list.
        until(() -> slider().getValue() == 1 && !question().isEmpty());
    }

    String title() {
        return lookup("#lblquestion1").queryAs(Label.class).getText();
    }

    String question() {
        return lookup("#lblquestion").queryAs(Label.class).getText();
    }

    Slider slider() {
        return lookup("#slider").queryAs(Slider.class);
    }

    List<Button> answers() {
        return Arrays.asList(lookup("#btnans1").queryButton(), lookup("#btnans2").queryButton(),
                lookup("#btnans3").queryButton(), lookup("#btnans4").queryButton());
    }

    Set<String> choices() {
        Set<String> texts = new HashSet<>();
        answers().forEach(b -> texts.add(b.getText()));
        return texts;
    }

    /** The word pair at the question on screen, found through the controller's shuffled order. */
    int word() {
        // For example, with the slider at 3 this reads index.get(2): the position of the third
        // question's pair in the hiragana and kanji lists.
        return index.get().get((int) slider().getValue() - 1);
    }

    void showChoices() throws Exception {
        // DOWN shows the four answer buttons. The wait on the first one's visibility keeps callers
        // from reading the buttons too early.
        push(KeyCode.DOWN);
        until(() -> answers().get(0).isVisible());
    }

    Button choice(boolean right) {
        String answer = hiragana.get().get(word());
        // With right true this returns the button showing the correct reading; with right false it
        // returns the first button that differs. findFirst().get() throws if none matches.
        return answers().stream().filter(b -> b.getText().equals(answer) == right).findFirst().get();
    }

    @Test
    void levelChoiceShowsTheWholeList() throws Exception {
        assertEquals(level + " Kanji Practice Application", title());
        assertEquals(lines(dataDir + "hiragana.txt"), hiragana.get());
        assertEquals(lines(dataDir + "kanji.txt"), kanji.get());
        // The slider's maximum equals the list length, so its positions run from 1 to size.
        assertEquals(hiragana.get().size(), slider().getMax());
        assertEquals(kanji.get().get(word()), question());
    }

    @Test
    void rightChoiceTurnsGreenShowsTheMeaningAndMovesOn() throws Exception {
        String asked = question();
        showChoices();
        Set<String> choices = choices();
        // A set of size 4 means the four buttons show distinct readings.
        assertEquals(4, choices.size());
        assertTrue(choices.contains(hiragana.get().get(word())));

        Button right = choice(true);
        clickOn(right);
        until(() -> right.getStyleClass().contains("btnright"));
        // The meaning is looked up by the kanji captured before answering. A label starting with
        // that meaning must then appear.
        String meaning = BranoLia.hmap.get(asked);
        until(() -> lookup(n -> n instanceof Labeled && ((Labeled) n).getText() != null
                && ((Labeled) n).getText().startsWith(meaning)).tryQuery().isPresent());
        // After a right answer the screen moves on to question 2 by itself.
        until(() -> slider().getValue() == 2 && !question().equals(asked));
        assertEquals(kanji.get().get(word()), question());
    }

    @Test
    void wrongChoiceTurnsRedAndIsRecordedOnce() throws Exception {
        showChoices();
        String reading = hiragana.get().get(word());
        String word = kanji.get().get(word());
        Button wrong = choice(false);
        clickOn(wrong);
        until(() -> wrong.getStyleClass().contains("btnwrong"));
        // A second wrong click on the same question, on a button that is neither the first wrong
        // one nor the right one, must not record the word a second time.
        clickOn(answers().stream().filter(b -> b != wrong && !b.getText().equals(reading)).findFirst().get());

        // Wrong words are kept line by line in two files under the temporary home. A reading and
        // its kanji share the same line number, which the next two asserts rely on.
        List<String> readings = Files.readAllLines(home.resolve("kanjipractice/hiragana.txt"), StandardCharsets.UTF_8);
        List<String> words = Files.readAllLines(home.resolve("kanjipractice/kanji.txt"), StandardCharsets.UTF_8);
        assertEquals(1, Collections.frequency(readings, reading));
        assertEquals(word, words.get(readings.indexOf(reading)));
        // Wrong answers leave the slider on the same question.
        assertEquals(1.0, slider().getValue());
    }

    @Test
    void nextPrevArrowsAndSliderMoveThroughTheList() throws Exception {
        clickOn("Next");
        until(() -> slider().getValue() == 2 && question().equals(kanji.get().get(word())));
        push(KeyCode.RIGHT);
        until(() -> slider().getValue() == 3 && question().equals(kanji.get().get(word())));
        push(KeyCode.LEFT);
        until(() -> slider().getValue() == 2 && question().equals(kanji.get().get(word())));
        clickOn("Prev");
        until(() -> slider().getValue() == 1 && question().equals(kanji.get().get(word())));
        clickOn("Prev");
        // Prev on the first word keeps the slider at 1.
        assertEquals(1.0, slider().getValue());

        // while the choices show, the arrow keys leave the question alone
        showChoices();
        push(KeyCode.RIGHT);
        assertEquals(1.0, slider().getValue());
        // DOWN again hides the choices before the slider is dragged.
        push(KeyCode.DOWN);

        // How far 250 pixels moves the slider depends on its width, so the wait only asks for a
        // value above 2.
        drag(lookup("#slider .thumb").<javafx.scene.Node>query(), MouseButton.PRIMARY).moveBy(250, 0).release(MouseButton.PRIMARY);
        until(() -> slider().getValue() > 2 && question().equals(kanji.get().get(word())));
    }

    @Test
    void theLastWordStaysAnswerableAfterRightKeyAndRightAnswer() throws Exception {
        // 700 pixels is enough to reach the end; the wait confirms the value equals the maximum.
        drag(lookup("#slider .thumb").<javafx.scene.Node>query(), MouseButton.PRIMARY).moveBy(700, 0).release(MouseButton.PRIMARY);
        until(() -> slider().getValue() == slider().getMax() && question().equals(kanji.get().get(word())));
        String last = question();
        if (answers().get(0).isVisible()) {
            push(KeyCode.DOWN); // the drag's click on the screen showed the choices
        }
        // RIGHT on the last word must not move past it or lose the question.
        push(KeyCode.RIGHT);
        showChoices();
        Button right = choice(true);
        clickOn(right);
        until(() -> right.getStyleClass().contains("btnright"));
        // after the pause the last word is asked again, its choices hidden
        until(() -> !answers().get(0).isVisible() && !right.getStyleClass().contains("btnright"));
        assertEquals(last, question());
        // The slider must still sit at the maximum, and a wrong answer must still be accepted on
        // the repeated word.
        assertEquals(slider().getMax(), slider().getValue());
        showChoices();
        Button wrong = choice(false);
        clickOn(wrong);
        until(() -> wrong.getStyleClass().contains("btnwrong"));
    }

    @Test
    void directionToggleAsksTheReadingAndOffersKanji() throws Exception {
        clickOn("#btntoggle");
        // After the toggle the question shows the reading and the choices are kanji, all drawn
        // from the kanji list.
        until(() -> question().equals(hiragana.get().get(word())));
        showChoices();
        Set<String> choices = choices();
        assertEquals(4, choices.size());
        assertTrue(choices.contains(kanji.get().get(word())));
        assertTrue(kanji.get().containsAll(choices));
        clickOn("#btntoggle");
        until(() -> question().equals(kanji.get().get(word())));
    }

    @Test
    void themeToggleSwitchesTheStylesheet() throws Exception {
        clickOn("#btnfonttoggle");
        // The scene's stylesheet list is replaced as a whole, swapping theme.css for theme_1.css
        // and back.
        until(() -> lookup("#slider").query().getScene().getStylesheets().equals(List.of("/asset/theme_1.css")));
        clickOn("#btnfonttoggle");
        until(() -> lookup("#slider").query().getScene().getStylesheets().equals(List.of("/asset/theme.css")));
    }

    @Test
    void loadFolderTakesAlignedListsAndRefusesOthers() throws Exception {
        // The title then shows only the bracketed part of the folder name, "[mine]".
        Path good = Files.createDirectories(home.resolve("[mine] set"));
        // Six pairs load; the five-pair folder below is refused as "Less than 6 kanjis".
        List<String> readings = List.of("あい", "いえ", "うえ", "えき", "おか", "かお");
        List<String> words = List.of("愛", "家", "上", "駅", "丘", "顔");
        Files.write(good.resolve("hiragana.txt"), readings, StandardCharsets.UTF_8);
        Files.write(good.resolve("kanji.txt"), words, StandardCharsets.UTF_8);
        loadByKey(good);
        until(() -> "Loaded Successfully!".equals(notice().getText()));
        assertTrue(notice().getStyleClass().contains("customloadlabelcorrect"));
        // Next is clicked while the success notice still shows, to check that the window still
        // takes input then.
        clickOn("Next"); // the window answers while the notice shows
        until(() -> slider().getValue() == 2);
        assertTrue(notice().isVisible());
        assertEquals(readings, hiragana.get());
        assertEquals(words, kanji.get());
        until(() -> "[mine]".equals(title()) && question().equals(words.get(word())));

        Path five = Files.createDirectories(home.resolve("five"));
        Files.write(five.resolve("hiragana.txt"), readings.subList(0, 5), StandardCharsets.UTF_8);
        Files.write(five.resolve("kanji.txt"), words.subList(0, 5), StandardCharsets.UTF_8);
        loadByKey(five);
        until(() -> notice().getText().startsWith("Less than 6 kanjis"));
        assertTrue(notice().getStyleClass().contains("customloadlabelwrong"));

        Path uneven = Files.createDirectories(home.resolve("uneven"));
        Files.write(uneven.resolve("hiragana.txt"), readings, StandardCharsets.UTF_8);
        // Uneven lists of 6 readings and 5 kanji get the same refusal as the five-pair folder.
        Files.write(uneven.resolve("kanji.txt"), words.subList(0, 5), StandardCharsets.UTF_8);
        loadByKey(uneven);
        until(() -> notice().getText().startsWith("Less than 6 kanjis"));

        // An empty folder gives "Can't load file!!!". The lists stay as the good folder left them,
        // so none of the refused loads changed them.
        loadByKey(Files.createDirectories(home.resolve("empty")));
        until(() -> "Can't load file!!!".equals(notice().getText()));
        assertEquals(readings, hiragana.get());
    }

    Label notice() {
        return lookup("#lblnotice").queryAs(Label.class);
    }

    void loadByKey(Path folder) throws Exception {
        // Clicking the title label gives the window the keyboard. Clearing the notice lets each
        // wait see the new message rather than an earlier one with the same text. INSERT then
        // opens the folder chooser.
        clickOn("#lblquestion1");
        interact(() -> notice().setText(""));
        push(KeyCode.INSERT);
        chooseFolder(folder);
    }

    @Test
    void homeButtonAndKeyBringTheSplashBack() throws Exception {
        clickOn("Home");
        until(this::onSplash);
        chooseLevel(level);
        clickOn("#lblquestion1");
        // The HOME key must bring back the splash just as the Home button does.
        push(KeyCode.HOME);
        until(this::onSplash);
    }
}
