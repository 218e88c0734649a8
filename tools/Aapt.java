/*
 * Unpacks the AARs in a fixed order, then calls aapt once for the whole build. Each AAR is
 * extracted once, and a .done marker records that this has happened. Every AAR adds its res
 * directory to the aapt -S list. An AAR with a non-empty R.txt also adds its manifest package to
 * --extra-packages. The unzip helper is used both for the AAR itself and for the jars found inside
 * it.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin as `java tools/Aapt.java <target> <framework-res.apk>`): unpacks every AAR that
 * dependency:copy-dependencies put in target/aar-files, puts its classes.jar and libs/*.jar into target/classes
 * (androidx.test AARs into target/test-classes), then runs aapt over the app's res and the AARs' res: it writes R for the
 * app and for every AAR package into target/generated-sources/aapt and the resource package target/resources.ap_.
 */
public class Aapt {
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        String framework = args[1];
        Path aars = target.resolve("aar");
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        File[] files = target.resolve("aar-files").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Design AARs come first, appcompat AARs second, and all others last. Within the same
        // rank, AARs are sorted by file name.
        Arrays.sort(files, Comparator.comparing(Aapt::order).thenComparing(File::getName));
        for (File aar : files) {
            String name = aar.getName().replace(".aar", "");
            Path dir = aars.resolve(name);
            // The marker is created only after every jar has been copied. If a run is interrupted,
            // the AAR is unpacked again on the next run.
            if (!Files.exists(dir.resolve(".done"))) {
                unzip(new FileInputStream(aar), dir);
                Path classes = target.resolve(name.startsWith("androidx.test") ? "test-classes" : "classes");
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (DirectoryStream<Path> libs = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                        for (Path jar : libs) jars.add(jar);
                    }
                }
                for (Path jar : jars) unzip(Files.newInputStream(jar), classes);
                Files.createFile(dir.resolve(".done"));
            }
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            Path rtxt = dir.resolve("R.txt");
            // Only AARs that declare resources add a package. The TreeSet removes duplicate
            // packages and keeps them sorted.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                String manifest = new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8");
                // Only the first package attribute found in the manifest is used.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) packages.add(m.group(1));
            }
        }
        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", "src/main/AndroidManifest.xml", "-I", framework, "-m", "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", "src/main/res"));
        // The app's own src/main/res stays first, and the AAR res directories follow in sorted
        // order.
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        cmd.add("--extra-packages");
        // For example, the packages {a.b, c.d} become the argument "a.b:c.d".
        cmd.add(String.join(":", packages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt's output goes to this process's console. A nonzero exit code stops the build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /** Dependents before their dependencies: the first -S wins. */
    private static int order(File aar) {
        String n = aar.getName();
        // For example, "design-x.aar" gets rank 0, "appcompat-y.aar" gets rank 1, and any other
        // AAR gets rank 2.
        return n.contains("design") ? 0 : n.contains("appcompat") ? 1 : 2;
    }

    private static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                // Directory entries are skipped, and so is META-INF, except that META-INF/services
                // is kept.
                if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/")) continue;
                Path out = dir.resolve(n).normalize();
                Files.createDirectories(out.getParent());
                // A later jar overwrites files of the same name that an earlier jar wrote.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
