/*
 * Prepares Android libraries and resources for a plain JVM build. main turns its key=value
 * arguments into paths and reads the two AAR lists. It unpacks each AAR (unpack, patchValues),
 * copies its jar classes (copyClasses), then orders the main AARs with dependentsFirst so that
 * their res/ directories and manifest packages feed a single aapt package call. The generated R
 * sources land in a scratch directory that sync merges into gen. Repeated runs stay cheap: unpack
 * skips an AAR whose stamp still matches, and copyClasses and sync write only files whose bytes
 * differ.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step run by Maven (exec-maven-plugin, phase generate-sources) with the JDK's
 * single-file source launcher: {@code java build/AndroidPrep.java key=value ...}.
 *
 * <ol>
 *   <li>unpacks every AAR listed by dependency:build-classpath into work/NAME/,
 *       rewriting aapt2-only value syntax ({@code <id name="x"/>}) for aapt 1;
 *   <li>copies the classes of each AAR's classes.jar (and libs/*.jar) into classes/
 *       (compile/runtime AARs) or testClasses/ (test-only AARs), so they are on javac's,
 *       kotlinc's and Surefire's classpath (the output directory is always on it);
 *   <li>runs aapt package over the app's res/ plus every library res/ (dependents first),
 *       writing R.java for the app package and every library package that has no checked-in
 *       R class (plus the packages named by extraPackages=a,b: libraries kept as sources), and the
 *       binary resource apk that Robolectric loads.
 * </ol>
 */
public class AndroidPrep {

  public static void main(String[] args) throws Exception {
    // Each argument is split at its first '=', so a value may itself contain '='; a repeated key
    // keeps its last value.
    Map<String, String> o = new HashMap<>();
    for (String a : args) {
      int eq = a.indexOf('=');
      o.put(a.substring(0, eq), a.substring(eq + 1));
    }
    long t0 = System.currentTimeMillis();
    Path work = Paths.get(o.get("work"));
    Path classes = Paths.get(o.get("classes"));
    Path testClasses = Paths.get(o.get("testClasses"));
    Path manifest = Paths.get(o.get("manifest"));
    Path appRes = Paths.get(o.get("res"));
    Path assets = Paths.get(o.get("assets"));
    Path gen = Paths.get(o.get("gen"));
    Path apk = Paths.get(o.get("apk"));
    String aapt = o.getOrDefault("aapt", "aapt");
    Path framework = Paths.get(o.get("framework"));
    List<Path> sourceDirs = new ArrayList<>();
    // sources is a comma list of source roots, each trimmed; only hasCheckedInR uses them, to look
    // for an R class already in the tree.
    for (String s : o.get("sources").split(",")) sourceDirs.add(Paths.get(s.trim()));

    List<Path> mainAars = readList(Paths.get(o.get("aarsMain")));
    // aarsTest lists the whole test classpath, so it also holds the main AARs; testOnly is its
    // difference with mainSet and feeds only the summary count.
    List<Path> allAars = readList(Paths.get(o.get("aarsTest")));
    Set<Path> mainSet = new HashSet<>(mainAars);
    List<Path> testOnly = allAars.stream().filter(p -> !mainSet.contains(p)).collect(Collectors.toList());

    // Checked before any unpacking, so a missing framework file stops the run at once through
    // fail.
    if (!Files.isRegularFile(framework)) {
      fail("missing " + framework + " (apt-get install aapt android-framework-res)");
    }

    // 1 + 2: unpack AARs and copy their classes.
    Map<Path, Path> dirOf = new LinkedHashMap<>();
    // Every AAR, main or test-only, is unpacked, and mainSet decides whether its classes go to
    // classes or testClasses. dirOf keeps each unpacked directory for the resource pass below,
    // which visits only main AARs.
    for (Path aar : allAars) {
      Path dir = unpack(aar, work);
      dirOf.put(aar, dir);
      copyClasses(dir, mainSet.contains(aar) ? classes : testClasses);
    }

    // 3: resource directories, dependents before their dependencies (aapt: leftmost -S wins).
    List<Path> ordered = dependentsFirst(mainAars);
    String appPackage = manifestPackage(manifest);
    List<String> resArgs = new ArrayList<>();
    Set<String> packages = new LinkedHashSet<>();
    List<String> skipped = new ArrayList<>();
    for (Path aar : ordered) {
      Path dir = dirOf.get(aar);
      Path res = dir.resolve("res");
      // A res/ directory without any regular file anywhere beneath it is left out of the -S list.
      if (Files.isDirectory(res) && hasFiles(res)) {
        resArgs.add("-S");
        resArgs.add(res.toString());
      }
      String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
      // A library without a manifest package, or with the app's own package, gets no extra R
      // entry; its res/ was still added above.
      if (pkg == null || pkg.equals(appPackage)) continue;
      // When an R.java or R.kt already exists for this package under any source root, aapt is not
      // asked for another, which would give that package two R classes.
      if (hasCheckedInR(pkg, sourceDirs)) {
        skipped.add(pkg);
      } else {
        packages.add(pkg);
      }
    }

    // When extraPackages is not given, only a blank entry results, and it is dropped. The
    // LinkedHashSet ignores duplicates and keeps first-seen order for --extra-packages.
    for (String pkg : o.getOrDefault("extraPackages", "").split(",")) {
      if (!pkg.isBlank()) packages.add(pkg.trim());
    }

    // aapt writes into gen.tmp; only changed R.java files are copied to gen, so an unchanged R
    // keeps its timestamp and does not make javac/kotlinc recompile everything.
    Path genTmp = Paths.get(gen + ".tmp");
    // genTmp is rebuilt from scratch on each run, so an R file from an earlier run cannot reach
    // sync and survive in gen.
    deleteTree(genTmp);
    Files.createDirectories(genTmp);
    // The apk's parent directory is created beforehand so the -F output path exists.
    Files.createDirectories(apk.getParent());
    // The app's own res/ is the first -S, so under the leftmost-wins rule its values override
    // every library's; --auto-add-overlay lets the later directories add resources that the
    // earlier ones lack.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", manifest.toString(), "-I", framework.toString(),
        "-J", genTmp.toString(), "-F", apk.toString(), "-S", appRes.toString()));
    cmd.addAll(resArgs);
    if (Files.isDirectory(assets)) {
      cmd.add("-A");
      cmd.add(assets.toString());
    }
    // --extra-packages takes a colon-separated list and is omitted when no library needs its own
    // R.
    if (!packages.isEmpty()) {
      cmd.add("--extra-packages");
      cmd.add(String.join(":", packages));
    }
    // The exact command line is saved under work so that a failed run can be repeated by hand; the
    // failure message points to this file.
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    // stderr is merged into stdout, and all output is read before waitFor, so the child process
    // cannot stall on a full, unread pipe.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (rc != 0) {
      System.err.print(out);
      // This aapt message is matched by its text to add a hint about public.xml type ids; the raw
      // output has already been printed above.
      if (out.contains("First type is not attr")) {
        System.err.println("AndroidPrep: public.xml pins attr away from type 0x01, so every resource type"
            + " present needs one <public> anchor entry at a fixed type id other than 0x01;"
            + " a type without one was handed slot 0x01. List the types with: aapt dump resources");
      }
      fail("aapt failed with exit code " + rc + "; command in " + work.resolve("aapt-command.txt"));
    }
    if (!out.isBlank()) System.out.print(out);
    // sync's count of written plus deleted files becomes the "R files changed" figure.
    int changed = sync(genTmp, gen);
    deleteTree(genTmp);
    // resArgs holds two entries per library res/ (the -S flag and its path), hence the division by
    // 2; the app's own res/ sits in cmd and is not counted.
    System.out.printf("AndroidPrep: %d AARs (%d test-only), %d res dirs, R for %s + %d library packages,"
            + " checked-in R kept for %s, %d R files changed, %d ms%n",
        allAars.size(), testOnly.size(), resArgs.size() / 2, appPackage, packages.size(), skipped,
        changed, System.currentTimeMillis() - t0);
  }

  /** Makes dest hold exactly the files of src, rewriting only files whose bytes differ. */
  static int sync(Path src, Path dest) throws IOException {
    // Works in two passes: first it writes each file of src whose bytes differ from its
    // counterpart in dest, then it deletes every file in dest that src lacks. changed counts both,
    // e.g. one new R.java plus one removed stale file gives 2.
    int changed = 0;
    Set<Path> keep = new HashSet<>();
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path to = dest.resolve(src.relativize(f).toString());
        keep.add(to);
        byte[] b = Files.readAllBytes(f);
        // An existing file with equal bytes is skipped and keeps its modification time.
        if (Files.exists(to) && java.util.Arrays.equals(b, Files.readAllBytes(to))) continue;
        Files.createDirectories(to.getParent());
        Files.write(to, b);
        changed++;
      }
    }
    // dest may not exist yet on a first run. Only regular files are deleted, so empty directories
    // left by a dropped package remain.
    if (Files.exists(dest)) {
      try (Stream<Path> s = Files.walk(dest)) {
        for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
          if (!keep.contains(f)) {
            Files.delete(f);
            changed++;
          }
        }
      }
    }
    return changed;
  }

  /**
   * Prints the message with the tool's prefix and ends the JVM with status 1, so code after a fail
   * call is never reached.
   */
  static void fail(String msg) {
    System.err.println("AndroidPrep: " + msg);
    System.exit(1);
  }

  /**
   * Splits the file on ':' and newlines and keeps only entries ending in .aar; a missing file
   * gives an empty list. Sorting by path string makes the unpack order, and dependentsFirst's tie
   * order, the same on every run.
   */
  static List<Path> readList(Path file) throws IOException {
    List<Path> r = new ArrayList<>();
    if (!Files.exists(file)) return r;
    for (String s : Files.readString(file).trim().split("[:\\n]")) {
      if (s.endsWith(".aar")) r.add(Paths.get(s.trim()));
    }
    r.sort(Comparator.comparing(Path::toString));
    return r;
  }

  /** Unzips aar into work/&lt;file name without .aar&gt;, skipping it when already done for this file. */
  static Path unpack(Path aar, Path work) throws IOException {
    String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
    Path dir = work.resolve(name);
    Path stamp = dir.resolve(".unpacked");
    // The stamp combines path, size and modification time, so a rebuilt AAR with a new mtime, or
    // one at another path, no longer matches and is unpacked again.
    String id = aar + " " + Files.size(aar) + " " + Files.getLastModifiedTime(aar).toMillis();
    if (Files.exists(stamp) && Files.readString(stamp).equals(id)) return dir;
    // The old directory is removed entirely first, so files dropped from the new AAR do not
    // linger.
    deleteTree(dir);
    Files.createDirectories(dir);
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(aar))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        // Entry names are normalized, and any that resolve outside dir, such as ones climbing with
        // ../, are skipped.
        Path to = dir.resolve(e.getName()).normalize();
        if (!to.startsWith(dir)) continue;
        if (e.isDirectory()) {
          Files.createDirectories(to);
        } else {
          Files.createDirectories(to.getParent());
          // Files.copy reads only the current entry from the ZipInputStream, leaving the stream
          // ready for getNextEntry.
          Files.copy(z, to, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
    // Only XML files whose parent directory name begins with values, such as values-de, are
    // patched for the id shorthand.
    Path res = dir.resolve("res");
    if (Files.isDirectory(res)) {
      try (Stream<Path> s = Files.walk(res)) {
        for (Path f : s.filter(f -> f.toString().endsWith(".xml")
            && f.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
          patchValues(f);
        }
      }
    }
    // The stamp is written last, so an unpack interrupted before this point is redone on the next
    // run.
    Files.writeString(stamp, id);
    return dir;
  }

  /**
   * Group 1 captures the id name. The tag may be self-closing or an empty pair, such as <id
   * name="a"></id>, and name must be its first and only attribute to match.
   */
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");

  /** aapt 1 does not know the aapt2 shorthand {@code <id name="x"/>}: rewrite it as an item. */
  static void patchValues(Path f) throws IOException {
    String s = Files.readString(f);
    Matcher m = ID_TAG.matcher(s);
    // The file is rewritten only when a match exists, so untouched files keep their timestamps;
    // replaceAll then rewrites every occurrence, e.g. <id name="btn"/> becomes <item type="id"
    // name="btn"/>.
    if (m.find()) {
      Files.writeString(f, m.replaceAll("<item type=\"id\" name=\"$1\"/>"));
    }
  }

  /**
   * Copies classes.jar and libs/*.jar contents into dest (files only written when their bytes
   * differ). Classes of an AAR version that was dropped stay behind until mvn clean.
   */
  static void copyClasses(Path dir, Path dest) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
    Path libs = dir.resolve("libs");
    if (Files.isDirectory(libs)) {
      try (Stream<Path> s = Files.list(libs)) {
        s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
      }
    }
    for (Path jar : jars) {
      try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jar))) {
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
          // Directory entries and each jar's manifest are skipped, so no manifest lands in the
          // output directory.
          if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
          Path to = dest.resolve(e.getName()).normalize();
          // Entries that resolve outside dest after normalization are skipped.
          if (!to.startsWith(dest)) continue;
          byte[] b = z.readAllBytes();
          // The sizes are compared before the old file is read, so a changed length skips the byte
          // comparison. Equal files are left alone and keep their timestamps, which spares
          // incremental compilers a false change.
          if (Files.exists(to) && Files.size(to) == b.length
              && java.util.Arrays.equals(b, Files.readAllBytes(to))) continue;
          Files.createDirectories(to.getParent());
          Files.write(to, b);
        }
      }
    }
  }

  /** Orders AARs so that each comes before the AARs it depends on (read from the .pom beside it). */
  static List<Path> dependentsFirst(List<Path> aars) throws Exception {
    // byGa maps each pom's groupId:artifactId to its AAR, and deps holds the coordinates that each
    // pom lists. A pom without its own groupId uses its parent's. An AAR with no pom gets no
    // dependencies and cannot be reached by coordinates.
    Map<String, Path> byGa = new HashMap<>();
    Map<Path, List<String>> deps = new HashMap<>();
    for (Path aar : aars) {
      Path pom = Paths.get(aar.toString().replaceFirst("\\.aar$", ".pom"));
      List<String> d = new ArrayList<>();
      if (Files.exists(pom)) {
        Document doc = parse(pom);
        Element root = doc.getDocumentElement();
        String g = childText(root, "groupId");
        if (g == null) g = childText(child(root, "parent"), "groupId");
        byGa.put(g + ":" + childText(root, "artifactId"), aar);
        Element ds = child(root, "dependencies");
        if (ds != null) {
          for (Node n = ds.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals("dependency")) {
              d.add(childText((Element) n, "groupId") + ":" + childText((Element) n, "artifactId"));
            }
          }
        }
      }
      deps.put(aar, d);
    }
    // A depth-first post-order puts each dependency before its dependents, and reversing it gives
    // dependents first. For example, if lib-a depends on core, post is [core, lib-a], which
    // reverses to [lib-a, core], so lib-a's -S comes before core's.
    List<Path> post = new ArrayList<>();
    Set<Path> seen = new HashSet<>();
    for (Path aar : aars) visit(aar, byGa, deps, seen, post);
    List<Path> r = new ArrayList<>(post);
    java.util.Collections.reverse(r);
    return r;
  }

  static void visit(Path aar, Map<String, Path> byGa, Map<Path, List<String>> deps, Set<Path> seen,
      List<Path> post) {
    // A false result from seen.add ends the visit, so shared dependencies are added once and a
    // cycle does not recurse forever.
    if (!seen.add(aar)) return;
    for (String ga : deps.get(aar)) {
      Path d = byGa.get(ga);
      // Coordinates that match no main AAR, such as plain jars, have no byGa entry and are
      // skipped.
      if (d != null) visit(d, byGa, deps, seen, post);
    }
    post.add(aar);
  }

  static Document parse(Path f) throws Exception {
    DocumentBuilderFactory f1 = DocumentBuilderFactory.newInstance();
    try (InputStream in = Files.newInputStream(f)) {
      return f1.newDocumentBuilder().parse(in);
    }
  }

  /**
   * Returns the first direct child element with the tag, or null. A null element also gives null,
   * so childText(child(root, "parent"), ...) works when the pom has no parent.
   */
  static Element child(Element e, String tag) {
    if (e == null) return null;
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && ((Element) n).getTagName().equals(tag)) return (Element) n;
    }
    return null;
  }

  static String childText(Element e, String tag) {
    Element c = child(e, tag);
    return c == null ? null : c.getTextContent().trim();
  }

  /**
   * Gives null for a missing manifest, or when the root has no package attribute, since DOM
   * getAttribute returns an empty string for an absent attribute.
   */
  static String manifestPackage(Path manifest) throws Exception {
    if (!Files.exists(manifest)) return null;
    String p = parse(manifest).getDocumentElement().getAttribute("package");
    return p.isEmpty() ? null : p;
  }

  static boolean hasCheckedInR(String pkg, List<Path> sourceDirs) {
    // The dots of the package become path separators, e.g. com.example.lib checks
    // com/example/lib/R.java and R.kt under each source root.
    String rel = pkg.replace('.', '/');
    for (Path s : sourceDirs) {
      if (Files.exists(s.resolve(rel).resolve("R.java")) || Files.exists(s.resolve(rel).resolve("R.kt"))) {
        return true;
      }
    }
    return false;
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) {
      return s.anyMatch(Files::isRegularFile);
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse path-string order lists children before their parents, so each directory is
      // already empty when it is deleted.
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }
}
