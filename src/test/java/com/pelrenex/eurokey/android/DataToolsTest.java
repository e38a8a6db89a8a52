/*
 * Checks two data tools against a running app. The dump test calls DatabaseDumper and expects
 * exactly one new file in external storage whose bytes equal the app's database file. The config
 * test builds a temporary folder with res/raw and the POIObject source, runs DatabaseConfigUtil
 * there as its own JVM with this test's classpath, and compares the config it writes with the
 * bundled res/raw one, ignoring the generated-on line. The folder is then deleted.
 */
package com.pelrenex.eurokey.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ORMLite config that DatabaseHelper loads, and the database dump. */
@RunWith(RobolectricTestRunner.class)
public class DataToolsTest extends AppTestSupport {

    @Test
    public void dumpCopiesTheDatabaseToExternalStorage() throws Exception {
        MainActivity activity = startApp();
        DatabaseDumper.dumpDatabaseToSd(activity);

        // listFiles keeps only names of the form eurokey_, eight digits, an underscore, six digits
        // and .db, so other files already in the storage directory are not counted.
        File[] dumps = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.matches("eurokey_\\d{8}_\\d{6}\\.db"));
        // Exactly one match is required: no dump, or a second dump file, fails here.
        assertEquals(1, dumps.length);
        // Compared byte for byte with the file at the app's database path, so the dump has to be a
        // complete copy and not just a file with the right name.
        assertArrayEquals(Files.readAllBytes(activity.getDatabasePath(DatabaseHelper.DATABASE_NAME).toPath()),
                Files.readAllBytes(dumps[0].toPath()));
    }

    /**
     * Drops every line starting with "# generated on", so two configs written at different times
     * compare equal when all their other lines match.
     */
    private static List<String> withoutDate(Path config) throws Exception {
        return Files.readAllLines(config).stream().filter(line -> !line.startsWith("# generated on")).collect(Collectors.toList());
    }

    /** Runs DatabaseConfigUtil as the README does, from a folder with res/raw and the sources. */
    @Test
    public void configUtilWritesTheConfigThatDatabaseHelperLoads() throws Exception {
        // A fresh temporary folder serves as the tool's working directory, so the tool writes into
        // this tree and not into the project's own src/main/res.
        Path dir = Files.createTempDirectory("configutil");
        // The written config is read back from res/raw/ormlite_config.txt under this folder, so
        // res/raw is created before the tool runs.
        Files.createDirectories(dir.resolve("res/raw"));
        // POIObject is the only source placed under java/ in its package path, so the generated
        // config is checked for its table alone.
        Path source = dir.resolve("java/com/pelrenex/eurokey/android/POIObject.java");
        Files.createDirectories(source.getParent());
        Files.copy(Paths.get("src/main/java/com/pelrenex/eurokey/android/POIObject.java"), source);

        // Starts java from the running JVM's java.home with the test's class path and
        // DatabaseConfigUtil as the main class. Its working directory is the temporary folder, and
        // inheritIO sends its output to the test log.
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), DatabaseConfigUtil.class.getName())
                .directory(dir.toFile()).inheritIO().start();
        // waitFor blocks until the tool exits, and an exit code other than 0 fails the test before
        // any file is read.
        assertEquals(0, process.waitFor());

        Path written = dir.resolve("res/raw/ormlite_config.txt");
        // Quick check that the pois table entry is present before the full comparison.
        assertTrue(withoutDate(written).contains("tableName=pois"));
        // Line-by-line equality with the checked-in config. A change to POIObject's mapping
        // without regenerating the bundled file fails here.
        assertEquals(withoutDate(Paths.get("src/main/res/raw/ormlite_config.txt")), withoutDate(written));
        // Files.walk yields each parent before its children. Sorting the paths in reverse order
        // puts children first, so each directory is already empty when it is deleted. The try
        // block closes the walk stream.
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted((a, b) -> b.compareTo(a)).forEach(path -> path.toFile().delete());
        }
    }
}
