/*
 * Drives a level-selection screen that either switches the window to a practice screen or builds a
 * practice file set from bundled text resources. Picking a level fills cmbFrom and records the
 * level's resource folder in finalChoice. Picking a start fills cmbTo with the later chapters up
 * to that level's maximum, and picking an end reveals btnCreate. handleCreateFile and
 * handleN3Combine each join hiragana.txt and kanji.txt from a range of folders and write them into
 * a new timestamped folder under the user's home. The level buttons fade pane out over three
 * seconds, then replace root's children with a freshly loaded screen.
 */
package branolia;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

/**
 * FXML Controller class
 */
public class SplashfxmlController implements Initializable {

    /**
     * Static nodes shared by the level handlers: pane is the node faded out, and root is the
     * container that receives the new screen.
     */
    static StackPane pane;
    static StackPane root;
    static StackPane rootanchor;
    static AnchorPane rootanchor2;
    FadeTransition fadeOut;
    @FXML
    private JFXComboBox<String> cmbLevel;
    @FXML
    private JFXComboBox<String> cmbFrom;
    @FXML
    private JFXComboBox<String> cmbTo;
    @FXML
    private JFXButton btnCreate;
    ObservableList<String> levellist;
    ObservableList<String> startlist;
    ObservableList<String> endlist;
    /**
     * Level flags read by the cmbFrom listener to choose the last chapter: n2 gives 8, n3 gives 6,
     * and any other level gives 10.
     */
    boolean n3;
    boolean n2 = false;
    /**
     * Resource prefix for the chapter folders; the level listener appends the level folder to it,
     * for example n4/ for the third item.
     */
    String inputdirlocation = "/kanjichoicedata/kanji/";
    /**
     * Output root in the user's home folder; each created set goes into a new subfolder here.
     */
    String outputdirlocation = System.getProperty("user.home") + "/kanjipractice/";
    String finalChoice = "";
    /**
     * Static chapter bounds set by handleCreateFile; the cmbFrom listener declares locals with the
     * same names, which hide these.
     */
    static int start;
    static int end;
    @FXML
    private Label infoLabel;
    @FXML
    private TextField txfCombine;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        levellist = FXCollections.observableArrayList("N2", "N3", "N4", "N5");
        cmbLevel.setItems(levellist);

        cmbLevel.valueProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            // The switch uses the item's position, not its text, so the cases must follow the
            // order of levellist: 0 is N2, 1 is N3, 2 is N4 and 3 is N5.
            switch (cmbLevel.getSelectionModel().getSelectedIndex()) {

                case 0:
                    //N2
                    startlist = FXCollections.observableArrayList("1", "2", "3", "4", "5", "6", "7", "8");
                    cmbFrom.setItems(startlist);
                    cmbFrom.getSelectionModel().clearSelection();
                    cmbTo.getSelectionModel().clearSelection();
                    // The hiding comes after clearSelection because clearing a previous cmbFrom
                    // value fires its listener, which shows cmbTo again.
                    cmbFrom.setVisible(true);
                    cmbTo.setVisible(false);
                    btnCreate.setVisible(false);
                    // Both flags are set in every case, so the previous level's flag is always
                    // overwritten.
                    n2 = true;
                    n3 = false;
                    finalChoice = inputdirlocation + "n2/";
                    break;

                case 1:
                    //N3
                    startlist = FXCollections.observableArrayList("1", "2", "3", "4", "5", "6");
                    cmbFrom.setItems(startlist);
                    cmbFrom.getSelectionModel().clearSelection();
                    cmbTo.getSelectionModel().clearSelection();
                    cmbFrom.setVisible(true);
                    cmbTo.setVisible(false);
                    btnCreate.setVisible(false);
                    n3 = true;
                    n2 = false;
                    finalChoice = inputdirlocation + "n3/";
                    break;

                case 2:
                    //N4
                    startlist = FXCollections.observableArrayList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10");
                    cmbFrom.setItems(startlist);
                    cmbFrom.getSelectionModel().clearSelection();
                    cmbTo.getSelectionModel().clearSelection();
                    cmbFrom.setVisible(true);
                    cmbTo.setVisible(false);
                    btnCreate.setVisible(false);
                    n3 = false;
                    n2 = false;
                    finalChoice = inputdirlocation + "n4/";
                    break;

                case 3:
                    //N5
                    startlist = FXCollections.observableArrayList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10");
                    cmbFrom.setItems(startlist);
                    cmbFrom.getSelectionModel().clearSelection();
                    cmbTo.getSelectionModel().clearSelection();
                    cmbFrom.setVisible(true);
                    cmbTo.setVisible(false);
                    btnCreate.setVisible(false);
                    n3 = false;
                    n2 = false;
                    finalChoice = inputdirlocation + "n5/";
                    break;
            }
        });

        cmbFrom.valueProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            cmbTo.getSelectionModel().clearSelection();
            // btnCreate is hidden after the clear because clearing cmbTo fires its own listener,
            // which shows the button.
            btnCreate.setVisible(false);
            // The index is 0-based and the items start at 1, so adding 2 makes the first end
            // option one past the chosen start. Picking From 3 (index 2) on N3 gives start 4 and
            // end 6, so cmbTo offers 4, 5 and 6. Picking the last start leaves cmbTo empty.
            int start = cmbFrom.getSelectionModel().getSelectedIndex() + 2;
            int end = 0;
            if (n3) {
                end = 6;
            } else if (n2) {
                end = 8;
            } else {
                end = 10;
            }
            ArrayList<String> list = new ArrayList<String>();

            for (int i = start; i <= end; i++) {
                list.add(Integer.toString(i));
            }
            endlist = FXCollections.observableArrayList(list);
            cmbTo.setItems(endlist);
            cmbTo.setVisible(true);
        });

        cmbTo.valueProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            btnCreate.setVisible(true);
        });
    }

    @FXML
    private void n5Choice(ActionEvent event) {

        // The screen swap waits for the three-second fade. The handler is attached after play,
        // which still takes effect because it runs only when the fade ends.
        fadeOut = new FadeTransition(Duration.seconds(3), pane);
        fadeOut.setFromValue(1.0f);
        fadeOut.setToValue(0.0f);
        fadeOut.setCycleCount(1);
        fadeOut.play();

        fadeOut.setOnFinished((e) -> {

            // The n5 and n4 buttons load the same FXML through getn5scene and differ only in this
            // flag, which is set before the new tree is loaded.
            FXMLDocumentController_1.n4 = false;

            try {
                rootanchor = BranoLia.getn5scene();
                // Passes root to FXMLDocumentController_1 through its static field, then replaces
                // everything in root with the new screen.
                FXMLDocumentController_1.mainroot = root;

                root.getChildren().setAll(rootanchor);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    @FXML
    private void n4Choice(ActionEvent event) {
        FXMLDocumentController_1.n4 = true;

        fadeOut = new FadeTransition(Duration.seconds(3), pane);
        fadeOut.setFromValue(1.0f);
        fadeOut.setToValue(0.0f);
        fadeOut.setCycleCount(1);
        fadeOut.play();

        fadeOut.setOnFinished((e) -> {

            FXMLDocumentController_1.n4 = true;

            try {
                rootanchor = BranoLia.getn5scene();
                FXMLDocumentController_1.mainroot = root;

                root.getChildren().setAll(rootanchor);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    @FXML
    private void n3Choice(ActionEvent event) {

        fadeOut = new FadeTransition(Duration.seconds(3), pane);
        fadeOut.setFromValue(1.0f);
        fadeOut.setToValue(0.0f);
        fadeOut.setCycleCount(1);
        fadeOut.play();

        fadeOut.setOnFinished((e) -> {

            try {
                // Loads a new copy of the tree that getScene also uses, then retitles it by
                // looking up the label with id lblquestion1. If that lookup finds nothing, the
                // setText call throws and the catch prints the error.
                rootanchor = BranoLia.getn3scene();
                FXMLDocumentController_1.mainroot = root;

                root.getChildren().setAll(rootanchor);

                ((Label) rootanchor.lookup("#lblquestion1")).setText("N3 Kanji Practice Application");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    @FXML
    private void n2Choice(ActionEvent event) {
        fadeOut = new FadeTransition(Duration.seconds(3), pane);
        fadeOut.setFromValue(1.0f);
        fadeOut.setToValue(0.0f);
        fadeOut.setCycleCount(1);
        fadeOut.play();

        fadeOut.setOnFinished((e) -> {

            try {
                // N2 uses its own FXML file and has no relabelling step.
                rootanchor = BranoLia.getn2scene();
                FXMLDocumentController_1.mainroot = root;

                root.getChildren().setAll(rootanchor);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    @FXML
    private void handleCreateFile(ActionEvent event) {
        // The From items are 1-based and sit at index plus 1, so start is the chosen number
        // itself, and end is parsed from cmbTo's text. For N4 with From 2 and To 5, folders n4/2
        // through n4/5 are read in order, and each one appends its lines to hira and kanji.
        start = cmbFrom.getSelectionModel().getSelectedIndex() + 1;
        end = Integer.parseInt(cmbTo.getSelectionModel().getSelectedItem());
        ArrayList<String> hira = new ArrayList<>();
        ArrayList<String> kanji = new ArrayList<>();
        try {

            for (int i = start; i <= end; i++) {
                // Both files of a folder are read in full before the next folder, so each list
                // stays in chapter order.
                BufferedReader br1 = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(finalChoice + i + "/hiragana.txt"), StandardCharsets.UTF_8));
                BufferedReader br2 = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(finalChoice + i + "/kanji.txt"), StandardCharsets.UTF_8));
                String line = null;

                while ((line = br1.readLine()) != null) {
                    hira.add(line);
                }
                br1.close();

                while ((line = br2.readLine()) != null) {
                    kanji.add(line);
                }
                br2.close();
            }
            //create file here!
            LocalDateTime now = LocalDateTime.now();
            // The timestamp goes down to the second and ends with an AM/PM marker, so sets made in
            // different seconds get different folder names.
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd-MM-yyyy hh-mm-ss a");

            String dirname = cmbLevel.getSelectionModel().getSelectedItem() + " [ " + cmbFrom.getSelectionModel().getSelectedItem() + "-" + cmbTo.getSelectionModel().getSelectedItem() + " ] " + now.format(dtf);
            File f = new File(outputdirlocation + dirname);
            // mkdir makes only the final folder level; if that folder is not there, the writes
            // below fail with an IOException, which is logged.
            f.mkdir();

            File hirafile = new File(f.getAbsolutePath() + "/hiragana.txt");
            File kanjifile = new File(f.getAbsolutePath() + "/kanji.txt");

            // CREATE_NEW makes the write throw if the file already exists instead of overwriting
            // it.
            Files.write(Paths.get(hirafile.getAbsolutePath()), hira, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
            Files.write(Paths.get(kanjifile.getAbsolutePath()), kanji, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);

            // Queues the success message and the hiding of the range controls on the FX
            // application thread.
            Platform.runLater(() -> {
                infoLabel.setText("Files Created Successfully....");
                cmbFrom.setVisible(false);
                cmbTo.setVisible(false);
                btnCreate.setVisible(false);
            });

        } catch (IOException ex) {
            Logger.getLogger(SplashfxmlController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    @FXML
    private void handleN3Combine(ActionEvent event) {

        // The expected text is week,day-week,day. For 1,2-3,4 the loops read weeks 1 to 3 and,
        // within each week, days 2 to 4: nine folders of the form n3/week/day. Days outside that
        // span are skipped in every week.
        String text = txfCombine.getText();
        String[] chapter = text.split("-");

        // Only IOException is caught below, so text without the dash or a comma, or with
        // non-numeric parts, throws from this parsing before any file is read.
        String from[] = chapter[0].split(",");
        String to[] = chapter[1].split(",");

        int startweek = Integer.parseInt(from[0]);
        int startday = Integer.parseInt(from[1]);

        int endweek = Integer.parseInt(to[0]);
        int endday = Integer.parseInt(to[1]);

        ArrayList<String> hira = new ArrayList<>();
        ArrayList<String> kanji = new ArrayList<>();

        try {
            for (int i = startweek; i <= endweek; i++) {

                for (int j = startday; j <= endday; j++) {
                    BufferedReader br1 = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream("/kanjichoicedata/kanji/n3/" + i + "/" + j + "/hiragana.txt"), StandardCharsets.UTF_8));
                    BufferedReader br2 = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream("/kanjichoicedata/kanji/n3/" + i + "/" + j + "/kanji.txt"), StandardCharsets.UTF_8));
                    String line = null;

                    while ((line = br1.readLine()) != null) {
                        hira.add(line);
                    }
                    br1.close();

                    while ((line = br2.readLine()) != null) {
                        kanji.add(line);
                    }
                    br2.close();
                }
            }

            LocalDateTime now = LocalDateTime.now();
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd-MM-yyyy hh-mm-ss a");

            // The folder name begins with a space and contains the typed text as entered, for
            // example " N3 [ 1,2-3,4 ] " followed by the timestamp.
            String dirname = " N3 [ " + txfCombine.getText() + " ] " + now.format(dtf);
            File f = new File(outputdirlocation + dirname);
            f.mkdir();

            File hirafile = new File(f.getAbsolutePath() + "/hiragana.txt");

            File kanjifile = new File(f.getAbsolutePath() + "/kanji.txt");

            Files.write(Paths.get(hirafile.getAbsolutePath()), hira, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
            Files.write(Paths.get(kanjifile.getAbsolutePath()), kanji, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);

            
            Alert a = new Alert(Alert.AlertType.INFORMATION);
            a.setHeaderText(null);
            a.setContentText("Suceess Files Created!");
            a.setTitle("Success...");

            // showAndWait blocks this handler until the dialog is closed.
            a.showAndWait();

        } catch (IOException ie) {
            ie.printStackTrace();

        }

    }

}
