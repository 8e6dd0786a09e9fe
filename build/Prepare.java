// The build step between Maven's copy of the AARs and javac, run by exec-maven-plugin:
//   java build/Prepare.java <basedir> <target dir> <android-all jar> <app package>
// It unpacks each AAR's classes onto the class path, makes R with Debian's aapt (v1) from the
// app's and the libraries' resources, writes an R class for each library package, and writes the
// config that Robolectric reads to find the manifest and the resource apk.

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * main runs its steps in a fixed order. Unpacking the AARs fills resDirs and libraryRTxt, the
 * shims are built from the rewritten resources, aapt then writes R.txt, and the library R classes
 * and the config are made from that. Any failing step throws and ends the run.
 */
public class Prepare {
    private static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Group 1 is the macro name and group 2 its body; the lazy match with DOTALL lets a body span
     * lines and stop at the first closing tag.
     */
    private static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
    private static final Pattern SYSTEM_COLOR = Pattern.compile("@android:color/(system_\\w+)");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        Path work = target.resolve("android");
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        // Only target/android is cleared, so nothing from an earlier run is left there; classes
        // and test-classes are kept and overwritten file by file.
        deleteTree(work);

        // Library classes go straight into the output folders, so javac and surefire see them.
        List<Path> resDirs = new ArrayList<>();
        // Keyed by manifest package and sorted. Several AARs that declare the same package add
        // their R.txt files to one list, which writeLibraryR merges.
        Map<String, List<Path>> libraryRTxt = new TreeMap<>();
        // list sorts by path, so AARs are handled in name order and a later AAR's class file
        // replaces a same-named earlier one.
        for (Path aar : list(target.resolve("aars"), ".aar")) {
            // The suffix is removed wherever it occurs, so "core-1.0.aar" gives the folder name
            // "core-1.0".
            String name = aar.getFileName().toString().replace(".aar", "");
            Path dir = work.resolve("aars").resolve(name);
            unzip(aar, dir);
            unpackClasses(dir, classes);
            if (Files.isDirectory(dir.resolve("res"))) {
                Path res = work.resolve("res").resolve(name);
                rewriteLibraryRes(dir.resolve("res"), res);
                resDirs.add(res);
            }
            Path rTxt = dir.resolve("R.txt");
            // A missing or empty R.txt gives the library no R class. When R.txt is present, the
            // AAR must also carry AndroidManifest.xml, or readString throws.
            if (Files.isRegularFile(rTxt) && Files.size(rTxt) > 0) {
                String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) libraryRTxt.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(rTxt);
            }
        }
        // Test AARs only add classes to test-classes; their resources never reach aapt.
        for (Path aar : list(target.resolve("test-aars"), ".aar")) {
            Path dir = work.resolve("test-aars").resolve(aar.getFileName().toString());
            unzip(aar, dir);
            unpackClasses(dir, testClasses);
        }

        // This must follow the loop, because the shims are sized from the system colours found in
        // the rewritten library resources. Element 0 is the attribute shim and element 1 the
        // colour shim.
        List<Path> shims = buildFrameworkShims(work, resDirs, Path.of(args[2]));

        Path gen = target.resolve("generated-sources").resolve("r");
        Path symbols = work.resolve("symbols");
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        Path apk = work.resolve("app.ap_");
        // The app's own res is the first -S, so by aapt's left-to-right precedence it wins over
        // library resources of the same name. --auto-add-overlay lets later -S folders add
        // resources the app lacks.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", shims.get(0).toString(), "-I", shims.get(1).toString(), "-I", FRAMEWORK,
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            aapt.add("-S");
            aapt.add(res.toString());
        }
        // -J writes the app's R.java under gen, and the symbols folder receives R.txt, which
        // writeLibraryR reads next.
        aapt.addAll(List.of("-J", gen.toString(), "--output-text-symbols", symbols.toString(), "-F", apk.toString()));
        run(aapt);

        writeLibraryR(gen, symbols.resolve("R.txt"), libraryRTxt, args[3]);

        // Placed under test-classes so it is on the test class path. Manifest, resources and
        // assets point at the app's own sources, while the resource apk also holds the library
        // resources.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_merged_resources=" + base.resolve("src/main/res")
                + "\nandroid_merged_assets=" + base.resolve("src/main/assets")
                + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=" + args[3] + "\n");
    }

    /**
     * Library resources are written for AAPT2; aapt v1 reads a rewritten copy of them.
     */
    private static void rewriteLibraryRes(Path from, Path to) throws IOException {
        // Macros are gathered from every values file before any file is written, so a macro is
        // replaced in all files whatever the walk order. A later duplicate name overwrites an
        // earlier one.
        Map<String, String> macros = new TreeMap<>();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(from)) {
            files = walk.filter(Files::isRegularFile).toList();
        }
        for (Path file : files) {
            if (file.toString().endsWith(".xml") && isValues(from.relativize(file))) {
                Matcher m = MACRO.matcher(Files.readString(file));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        for (Path file : files) {
            Path out = to.resolve(from.relativize(file).toString());
            Files.createDirectories(out.getParent());
            if (!file.toString().endsWith(".xml")) {
                Files.copy(file, out, StandardCopyOption.REPLACE_EXISTING);
                continue;
            }
            String text = MACRO.matcher(Files.readString(file)).replaceAll("");
            // A reference is replaced only when '<' or '"' follows it, so @macro/a never matches
            // inside @macro/ab. For example, <item>@macro/m</item> with m = @dimen/x becomes
            // <item>@dimen/x</item>.
            for (Map.Entry<String, String> macro : macros.entrySet()) {
                text = text.replace("@macro/" + macro.getKey() + "<", macro.getValue() + "<")
                        .replace("@macro/" + macro.getKey() + "\"", macro.getValue() + "\"");
            }
            if (isValues(from.relativize(file))) {
                // Example rewrites: <id name="x"/> becomes <item type="id" name="x"/>. An attr
                // whose format comes right before name="android:..." loses the format. <dimen
                // name="d">50%</dimen> becomes an item of type dimen.
                text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1")
                        .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
            } else {
                // In layouts and other non-values XML, "@id/x" becomes "@+id/x", so an id that is
                // only referenced is still created.
                text = text.replace("\"@id/", "\"@+id/");
            }
            Files.writeString(out, text);
        }
    }

    /**
     * "values-night/colors.xml" is true; "layout/main.xml" and a top-level "values.xml" are false.
     */
    private static boolean isValues(Path relative) {
        return relative.getNameCount() > 1 && relative.getName(0).toString().startsWith("values");
    }

    /**
     * Debian's framework-res.apk is API 29. The framework resources used here from later APIs are
     * declared in small apks of package id 1, with their ids taken from android.R of android-all.
     * The attributes and the colours need an apk each: aapt reads no attribute from a shim that
     * holds both.
     */
    private static List<Path> buildFrameworkShims(Path work, List<Path> resDirs, Path androidAll) throws Exception {
        Set<String> colors = new TreeSet<>();
        // Only library resources are scanned; the app's src/main/res is not. The TreeSet drops
        // duplicate names and keeps their order stable.
        for (Path res : resDirs) {
            try (Stream<Path> walk = Files.walk(res)) {
                for (Path file : walk.filter(p -> p.toString().endsWith(".xml")).toList()) {
                    Matcher m = SYSTEM_COLOR.matcher(Files.readString(file));
                    while (m.find()) colors.add(m.group(1));
                }
            }
        }
        // The null parent makes android.R load from the android-all jar alone. Closing the loader
        // releases the jar.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            // The manifest's foreground service type specialUse is from API 34.
            String attrs = "  <attr name=\"lStar\" format=\"float\"/>\n"
                    + "  <attr name=\"foregroundServiceType\"><flag name=\"specialUse\" value=\"0x40000000\"/></attr>\n";
            String attrIds = publicId(loader, "attr", "lStar") + publicId(loader, "attr", "foregroundServiceType");
            StringBuilder colorValues = new StringBuilder();
            StringBuilder colorIds = new StringBuilder();
            for (String color : colors) {
                // The colour value is a placeholder; what matters for linking is the id from
                // public.xml.
                colorValues.append("  <color name=\"").append(color).append("\">#ff808080</color>\n");
                colorIds.append(publicId(loader, "color", color));
            }
            return List.of(shimApk(work.resolve("shim-attrs"), attrs, attrIds),
                    shimApk(work.resolve("shim-colors"), colorValues.toString(), colorIds.toString()));
        }
    }

    private static Path shimApk(Path dir, String values, String ids) throws Exception {
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/values.xml"), "<resources>\n" + values + "</resources>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), "<resources>\n" + ids + "</resources>\n");
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path apk = dir.resolve("shim.apk");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    private static String publicId(ClassLoader loader, String type, String name) throws Exception {
        // The class is loaded without being initialised. A name that android-all lacks throws
        // NoSuchFieldException and stops the build. %08x pads the id, so 0x1010001 prints as
        // 0x01010001.
        int id = Class.forName("android.R$" + type, false, loader).getField(name).getInt(null);
        return String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id);
    }

    /**
     * Library code reads its own package's R. Each gets the symbols of its R.txt with the app's
     * final values; symbols the app's R lacks are left out.
     */
    private static void writeLibraryR(Path gen, Path appRTxt, Map<String, List<Path>> libraries, String appPackage)
            throws IOException {
        // R.txt lines read "<java type> <res type> <name> <value>". The limit of 4 keeps an int[]
        // value with spaces whole, and the map key is "<res type> <name>".
        Map<String, String> app = new TreeMap<>();
        for (String line : Files.readAllLines(appRTxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) app.put(parts[1] + " " + parts[2], line);
        }
        for (Map.Entry<String, List<Path>> library : libraries.entrySet()) {
            // The app's own R already comes from aapt's -J output.
            if (library.getKey().equals(appPackage)) continue;
            Map<String, Set<String>> byType = new TreeMap<>();
            for (Path rTxt : library.getValue()) {
                for (String line : Files.readAllLines(rTxt)) {
                    String[] parts = line.split(" ", 4);
                    if (parts.length < 4) continue;
                    // A symbol is kept only if the app's R has it with the same Java type, so an
                    // int in the library never takes an int[] from the app.
                    String appLine = app.get(parts[1] + " " + parts[2]);
                    if (appLine == null || !appLine.startsWith(parts[0] + " ")) continue;
                    // The value comes from the app line. For library "int color primary
                    // 0x7f010001" and app "int color primary 0x7f040012", the output is "public
                    // static final int primary = 0x7f040012;". The TreeSet merges duplicates
                    // across a package's R.txt files.
                    String[] value = appLine.split(" ", 4);
                    byType.computeIfAbsent(parts[1], k -> new TreeSet<>()).add("    public static final "
                            + value[0] + " " + value[2] + " = " + value[3] + ";\n");
                }
            }
            StringBuilder java = new StringBuilder("package " + library.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Set<String>> type : byType.entrySet()) {
                java.append("  public static final class ").append(type.getKey()).append(" {\n");
                type.getValue().forEach(java::append);
                java.append("  }\n");
            }
            // Package androidx.core gives gen/androidx/core/R.java. A library with no matched
            // symbols still gets an empty R.
            Path file = gen.resolve(library.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.append("}\n").toString());
        }
    }

    private static void unpackClasses(Path aarDir, Path into) throws IOException {
        List<Path> jars = new ArrayList<>(list(aarDir.resolve("libs"), ".jar"));
        // classes.jar is unzipped after the sorted libs jars, so its entries replace theirs.
        if (Files.isRegularFile(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        for (Path jar : jars) unzip(jar, into);
    }

    private static void unzip(Path zip, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String name = entry.getName();
                // Directories are made as needed. META-INF and module-info.class are left out of
                // the merged class folders.
                if (entry.isDirectory() || name.startsWith("META-INF/") || name.endsWith("module-info.class")) continue;
                Path out = into.resolve(name).normalize();
                // An entry whose normalised path leaves the target folder, such as "../x", is
                // skipped.
                if (!out.startsWith(into)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static List<Path> list(Path dir, String suffix) throws IOException {
        // A missing folder gives an empty list, so a build with no aars or test-aars folder still
        // runs.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(p -> p.toString().endsWith(suffix)).sorted().toList();
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse path order puts each child before its parent, so every directory is empty
            // when it is deleted.
            for (Path p : walk.sorted((x, y) -> y.compareTo(x)).toList()) Files.delete(p);
        }
    }

    private static void run(List<String> command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output;
        try (InputStream out = process.getInputStream()) {
            // The merged output is read to its end before waitFor, so the child cannot stall on a
            // full pipe. It is printed only on failure, and the message names the first two words,
            // such as "failed: aapt package".
            output = new String(out.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (process.waitFor() != 0) {
            System.err.println(output);
            throw new IllegalStateException("failed: " + String.join(" ", command.subList(0, 2)));
        }
    }
}
