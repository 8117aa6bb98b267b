/*
 * Launches the JavaFX window and provides static loaders for the screens it swaps in. start first
 * fills the shared hmap from a bundled CSV, then shows a maximized stage whose scene root comes
 * from getScene. getScene loads its FXML once and caches it. The other three loaders build a new
 * tree on every call and keep only the latest one in their static field.
 */
package branolia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

public class BranoLia extends Application {

    static StackPane root = null;
    static StackPane rootn5 = null;
    static boolean splashloaded = false;
    static StackPane rootn3 = null;
    static StackPane rootn2 = null;
    /**
     * Shared lookup table, filled from the CSV at startup and reachable from any class through
     * BranoLia.
     */
    public static HashMap<String, String> hmap = new HashMap<>();

    @Override
    public void start(Stage stage) throws Exception {
        
        //write full kan data to hmap
        
        loadfullkanandburmese();
        
        Scene scene = new Scene(getScene());
        stage.setScene(scene);
        stage.getIcons().add(new Image("/asset/kanjilogo.png"));
        stage.setTitle("Kanji Practice Application");
        stage.setOpacity(1.0);
        stage.setMaximized(true);
        stage.getScene().getStylesheets().add("/asset/theme.css");

        stage.show();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        launch(args);
    }

    /**
     * Loads FXMLDocument.fxml only on the first call and returns the same tree after that. If the
     * load throws, root stays null and the next call tries again.
     */
    public static StackPane getScene() {
        if (root == null) {
            try {
                root = FXMLLoader.load(BranoLia.class.getResource("FXMLDocument.fxml"));
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        }

        return root;
    }

    /**
     * Builds a new tree from the same FXML as getScene on every call, and getn2scene and
     * getn5scene do the same with their own files. If a load throws, the method returns whatever
     * the field already held.
     */
    public static StackPane getn3scene() {
        try {
            rootn3 = FXMLLoader.load(BranoLia.class.getResource("FXMLDocument.fxml"));

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return rootn3;
    }

    public static StackPane getn2scene() {
        try {
            rootn2 = FXMLLoader.load(BranoLia.class.getResource("N2FXML.fxml"));

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return rootn2;
    }

    public static StackPane getn5scene() {
        try {
            rootn5 = FXMLLoader.load(BranoLia.class.getResource("FXMLDocument_1.fxml"));

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return rootn5;
    }

    private void loadfullkanandburmese() {
        try {
            InputStream in = this.getClass().getResourceAsStream("/branolia/fullkanandburmese.csv");
            BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line = "";
            // The map is cleared first, so a repeat call rebuilds it instead of merging into it.
            hmap.clear();

            while ((line = br.readLine()) != null) {
                // Only the first two comma-separated fields are used: the first is the key and the
                // second the value. A repeated key keeps the value from its last line.
                String[] arr = line.split(",");
                hmap.put(arr[0], arr[1]);

            }
            br.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
