/*
 * Build helper run by Maven (exec-maven-plugin, Java 17 single-file source launch) in generate-sources.
 *
 *  1. Unzips classes.jar (+ libs/*.jar) of every compile-scope .aar into target/classes and of every
 *     test-scope .aar into target/test-classes (Maven cannot put an .aar on javac/kotlinc's classpath).
 *  2. Extracts each aar's res/ (patched for aapt v1: <id> tag, format= on android: attrs), collects
 *     all @+id names into a generated ids.xml (aapt v1 can't resolve forward @id references).
 *  3. Generates public.xml from the committed R.java files under src/main/java so aapt v1 assigns the
 *     very same ids; runs `aapt package` (v1) with src/main/assets -> resources.ap_ + R.txt.
 *  4. Verifies the committed R.java ids against R.txt, writes library R.java (non-final, only the
 *     symbols in each aar's R.txt) to target/generated-sources/android-r.
 *  5. Writes com/android/tools/test_config.properties for Robolectric (binary resources mode).
 *
 * Usage: java AndroidPrep.java key=value ...   (see main()).
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
  static Map<String, String> opt = new HashMap<>();
  static Path build;

  public static void main(String[] args) throws Exception {
    for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
    Path base = Paths.get(opt.getOrDefault("basedir", ".")).toAbsolutePath().normalize();
    build = base.resolve(opt.getOrDefault("buildDir", "target"));
    Path manifest = base.resolve(opt.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
    List<Path> appRes = Arrays.stream(opt.getOrDefault("res", "src/main/res").split(","))
        .map(String::trim).filter(s -> !s.isEmpty()).map(base::resolve).filter(Files::isDirectory).collect(Collectors.toList());
    Path javaSrc = base.resolve(opt.getOrDefault("javaSrc", "src/main/java"));
    Path assets = base.resolve(opt.getOrDefault("assets", "src/main/assets"));
    String customPackage = opt.get("customPackage");           // R package of the app (namespace)
    String aapt = opt.getOrDefault("aapt", "aapt");
    Path framework = Paths.get(opt.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk"));
    Path out = build.resolve("android");
    Path classes = build.resolve("classes"), testClasses = build.resolve("test-classes");
    Path genR = build.resolve("generated-sources/android-r");
    Path testCfg = build.resolve("generated-test-resources/android/com/android/tools/test_config.properties");

    if (!Files.isRegularFile(framework)) die("missing " + framework + " (apt-get install -y aapt android-framework-res)");
    List<Path> mainAars = readPathList(out.resolve("aar-main.txt"));
    List<Path> testAars = readPathList(out.resolve("aar-test.txt"));

    // ---- up-to-date check: skip everything if inputs did not change since last run
    List<Path> inputDirs = new ArrayList<>(appRes);                // res and assets, for the fingerprint
    if (Files.isDirectory(assets)) inputDirs.add(assets);
    String fingerprint = fingerprint(mainAars, testAars, manifest, inputDirs, javaSrc, args);
    Path fpFile = out.resolve("fingerprint.txt");
    if (Files.exists(fpFile) && Files.readString(fpFile).equals(fingerprint) && Files.exists(testCfg)
        && Files.exists(out.resolve("resources.ap_")) && Files.exists(classes)) {
      System.out.println("[android-prep] up to date");
      return;
    }
    long t0 = System.currentTimeMillis();
    deleteTree(out.resolve("aars")); deleteTree(genR); Files.createDirectories(out);

    // ---- 1+2: aars
    record Lib(String pkg, Path res, Path rtxt) {}
    List<Lib> libs = new ArrayList<>();
    int idx = 0;
    for (Path aar : mainAars) {
      Path dir = out.resolve("aars").resolve(String.format("%02d-%s", idx++, aar.getFileName().toString().replaceAll("\\.aar$", "")));
      extractAar(aar, dir, classes, true);
      String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
      libs.add(new Lib(pkg, dir.resolve("res"), dir.resolve("R.txt")));
    }
    for (Path aar : testAars) extractAar(aar, out.resolve("aars").resolve("test-" + aar.getFileName()), testClasses, false);

    // ---- ids.xml for forward @id references; public.xml from committed R.java
    Path genRes = out.resolve("generated-res");
    deleteTree(genRes); Files.createDirectories(genRes.resolve("values"));
    TreeSet<String> ids = new TreeSet<>();
    List<Path> allRes = new ArrayList<>(appRes);
    for (Lib l : libs) if (Files.isDirectory(l.res)) allRes.add(l.res);
    Pattern plusId = Pattern.compile("@\\+id/([A-Za-z0-9_]+)");
    for (Path r : allRes) for (Path f : xmlFiles(r)) { Matcher m = plusId.matcher(Files.readString(f)); while (m.find()) ids.add(m.group(1)); }
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
    Files.writeString(genRes.resolve("values/aapt1_ids.xml"), sb.append("</resources>\n"));

    Map<String, Map<String, Long>> fixed = new TreeMap<>();      // type -> Rname -> id, from committed R.java
    Set<String> committedRPackages = new TreeSet<>();
    if (Files.isDirectory(javaSrc)) try (Stream<Path> s = Files.walk(javaSrc)) {
      for (Path f : s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
        committedRPackages.add(javaSrc.relativize(f.getParent()).toString().replace(File.separatorChar, '.'));
        parseRJava(f, fixed);
      }
    }
    // only resources that exist are declared public (and verified)
    Map<String, Map<String, String>> realNames = appResourceNames(appRes);  // type -> sanitized -> real name
    for (String id : ids) realNames.computeIfAbsent("id", k -> new HashMap<>()).put(id, id);
    for (var t : fixed.entrySet()) t.getValue().keySet().retainAll(realNames.getOrDefault(t.getKey(), Map.of()).keySet());
    fixed.values().removeIf(Map::isEmpty);
    for (var t : fixed.entrySet()) for (var e : t.getValue().entrySet())   // aapt v1: LOG_ALWAYS_FATAL "First type is not attr!"
      if ((((e.getValue() >> 16) & 0xff) == 1) != t.getKey().equals("attr"))
        die(String.format("%s/%s = 0x%08x: aapt v1 requires type id 0x01 to be 'attr' (and attr to be 0x01); "
            + "move this id in the committed R.java to a free type id", t.getKey(), e.getKey(), e.getValue()));
    if (!fixed.isEmpty()) {
      sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from committed R.java -->\n<resources>\n");
      for (var t : fixed.entrySet()) for (var e : t.getValue().entrySet()) {
        if (t.getKey().equals("styleable")) continue;
        String real = realNames.getOrDefault(t.getKey(), Map.of()).getOrDefault(e.getKey(), e.getKey());
        sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t.getKey(), real, e.getValue()));
      }
      Files.writeString(genRes.resolve("values/public.xml"), sb.append("</resources>\n"));
    }

    // ---- 3: aapt v1
    Path aaptJ = out.resolve("aapt-r");
    deleteTree(aaptJ); Files.createDirectories(aaptJ);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest.toString(), "-I", framework.toString()));
    for (Path r : appRes) { cmd.add("-S"); cmd.add(r.toString()); }
    for (Lib l : libs) if (Files.isDirectory(l.res)) { cmd.add("-S"); cmd.add(l.res.toString()); }
    cmd.addAll(List.of("-S", genRes.toString()));
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    if (customPackage != null) cmd.addAll(List.of("--custom-package", customPackage));
    cmd.addAll(List.of("-J", aaptJ.toString(), "--output-text-symbols", out.toString(), "-F", out.resolve("resources.ap_").toString()));
    Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process p;
    try { p = new ProcessBuilder(cmd).inheritIO().start(); }
    catch (IOException e) { die("cannot run '" + aapt + "' (apt-get install -y aapt android-framework-res): " + e.getMessage()); return; }
    if (p.waitFor() != 0) die("aapt failed; command in " + out.resolve("aapt-command.txt"));

    // ---- 4: verify committed R, write library R classes
    Map<String, Map<String, String>> table = parseRTxt(out.resolve("R.txt"));
    List<String> bad = new ArrayList<>();
    for (var t : fixed.entrySet()) for (var e : t.getValue().entrySet()) {
      if (t.getKey().equals("styleable")) continue;
      String v = table.getOrDefault(t.getKey(), Map.of()).get(e.getKey());
      if (v == null) bad.add(t.getKey() + "/" + e.getKey() + " missing");
      else if (Long.decode(v) != (long) e.getValue()) bad.add(String.format("%s/%s aapt=%s committed=0x%08x", t.getKey(), e.getKey(), v, e.getValue()));
    }
    if (!bad.isEmpty()) die("committed R.java ids do not match aapt output:\n  " + String.join("\n  ", bad));
    System.out.println("[android-prep] committed R ids verified: " + fixed.values().stream().mapToInt(Map::size).sum());

    Map<String, Map<String, Set<String>>> perPkg = new TreeMap<>();   // pkg -> type -> names
    for (Lib l : libs) {
      if (l.pkg == null || committedRPackages.contains(l.pkg) || l.pkg.equals(customPackage) || !Files.exists(l.rtxt)) continue;
      for (String line : Files.readAllLines(l.rtxt)) {
        String[] f = line.trim().split("\\s+");
        if (f.length < 3) continue;
        perPkg.computeIfAbsent(l.pkg, k -> new TreeMap<>()).computeIfAbsent(f[1], k -> new TreeSet<>()).add(f[2]);
      }
    }
    // R classes of the project's own packages that keep resources in the app's res (all symbols, like a library's R)
    for (String pkg : opt.getOrDefault("rPackages", "").split(",")) if (!pkg.isBlank())
      for (var t : table.entrySet()) perPkg.computeIfAbsent(pkg.trim(), k -> new TreeMap<>()).computeIfAbsent(t.getKey(), k -> new TreeSet<>()).addAll(t.getValue().keySet());
    int nFields = 0;
    for (var pe : perPkg.entrySet()) {
      if (pe.getValue().isEmpty()) continue;
      StringBuilder j = new StringBuilder("/* Generated by tools/AndroidPrep.java from aapt R.txt. Do not edit. */\npackage ")
          .append(pe.getKey()).append(";\n\npublic final class R {\n  private R() {}\n");
      for (var te : pe.getValue().entrySet()) {
        Map<String, String> vals = table.getOrDefault(te.getKey(), Map.of());
        j.append("  public static final class ").append(te.getKey()).append(" {\n    private ").append(te.getKey()).append("() {}\n");
        for (String name : te.getValue()) {
          String v = vals.get(name);
          if (v == null) continue;   // symbol listed by the aar but not present in the final table
          nFields++;
          if (v.startsWith("{")) j.append("    public static int[] ").append(name).append(" = ").append(v).append(";\n");
          else if (te.getKey().equals("styleable")) j.append("    public static final int ").append(name).append(" = ").append(v).append(";\n");
          else j.append("    public static int ").append(name).append(" = ").append(v).append(";\n");
        }
        j.append("  }\n");
      }
      Path f = genR.resolve(pe.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, j.append("}\n"));
    }
    System.out.println("[android-prep] library R classes: " + perPkg.size() + " packages, " + nFields + " fields");

    // ---- 5: Robolectric config (binary resources)
    Files.createDirectories(testCfg.getParent());
    Properties cfg = new Properties();
    cfg.setProperty("android_merged_manifest", manifest.toString());
    cfg.setProperty("android_resource_apk", out.resolve("resources.ap_").toString());
    if (customPackage != null) cfg.setProperty("android_custom_package", customPackage);
    try (Writer w = Files.newBufferedWriter(testCfg)) { cfg.store(w, "generated by tools/AndroidPrep.java"); }
    Files.writeString(fpFile, fingerprint);
    System.out.printf("[android-prep] %d main aars, %d test aars, done in %d ms%n", mainAars.size(), testAars.size(), System.currentTimeMillis() - t0);
  }

  // ------------------------------------------------------------------------------------------
  static void extractAar(Path aar, Path dir, Path classesOut, boolean withRes) throws IOException {
    Files.createDirectories(dir);
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          try (InputStream in = z.getInputStream(e)) { unzipJar(in, classesOut); }
        } else if (n.equals("AndroidManifest.xml") || n.equals("R.txt") || (withRes && n.startsWith("res/"))) {
          Path t = dir.resolve(n);
          Files.createDirectories(t.getParent());
          try (InputStream in = z.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
          if (n.startsWith("res/values") && n.endsWith(".xml")) patchValuesXml(t);
        }
      }
    }
  }

  static void unzipJar(InputStream in, Path outDir) throws IOException {
    ZipInputStream zin = new ZipInputStream(in);
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      String n = e.getName();
      if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
          || n.matches("META-INF/.*\\.(SF|RSA|DSA|EC)")) continue;
      Path t = outDir.resolve(n).normalize();
      if (!t.startsWith(outDir)) continue;
      Files.createDirectories(t.getParent());
      Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /** aapt v1 compatibility fixes for aapt2-era library resources. */
  static void patchValuesXml(Path f) throws IOException {
    String s = Files.readString(f), o = s;
    s = s.replaceAll("<id\\s+name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");      // <id> tag is aapt2-only
    // redefining format of a framework attr (<attr name="android:x" format="y"/>) is an error in aapt v1
    s = Pattern.compile("<attr\\b[^>]*>").matcher(s).replaceAll(m -> {
      String tag = m.group();
      return Matcher.quoteReplacement(tag.contains("name=\"android:") ? tag.replaceAll("\\s+format=\"[^\"]*\"", "") : tag);
    });
    if (!s.equals(o)) Files.writeString(f, s);
  }

  static String manifestPackage(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  static void parseRJava(Path f, Map<String, Map<String, Long>> into) throws IOException {
    String type = null;
    Pattern cls = Pattern.compile("class\\s+(\\w+)\\s*\\{"), fld = Pattern.compile("\\bint\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    for (String line : Files.readAllLines(f)) {
      Matcher c = cls.matcher(line);
      if (c.find() && !c.group(1).equals("R")) type = c.group(1);
      Matcher m = fld.matcher(line);
      if (m.find() && type != null) {
        long v = Long.decode(m.group(2));
        Long prev = into.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(1), v);
        if (prev != null && prev != v) die("conflicting ids for " + type + "/" + m.group(1) + " in committed R classes");
      }
    }
  }

  /** type -> (R field name -> real resource name), so that e.g. style AppTheme_Dialog maps to AppTheme.Dialog. */
  static Map<String, Map<String, String>> appResourceNames(List<Path> resDirs) throws IOException {
    Map<String, Map<String, String>> m = new HashMap<>();
    Pattern el = Pattern.compile("<(\\w[\\w-]*)\\s[^>]*?name=\"([^\"]+)\""), itemType = Pattern.compile("\\stype=\"(\\w+)\"");
    for (Path r : resDirs) for (Path f : xmlFiles(r)) {
      String dir = f.getParent().getFileName().toString(), type = dir.split("-")[0];
      if (type.equals("values")) {
        Matcher x = el.matcher(Files.readString(f));
        while (x.find()) {
          String tag = x.group(1), t = tag.equals("declare-styleable") ? null : tag;
          if (tag.equals("item")) { Matcher it = itemType.matcher(x.group()); t = it.find() ? it.group(1) : null; }
          if (t == null) continue;
          if (t.equals("string-array") || t.equals("integer-array")) t = "array";
          m.computeIfAbsent(t, k -> new HashMap<>()).put(x.group(2).replace('.', '_'), x.group(2));
        }
      }
    }
    for (Path r : resDirs) try (Stream<Path> s = Files.walk(r)) {     // file resources: res/<type>[-qualifiers]/<name>.<ext>
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        String type = f.getParent().getFileName().toString().split("-")[0], name = f.getFileName().toString().split("\\.")[0];
        if (!type.equals("values")) m.computeIfAbsent(type, k -> new HashMap<>()).put(name, name);
      }
    }
    return m;
  }

  static Map<String, Map<String, String>> parseRTxt(Path f) throws IOException {
    Map<String, Map<String, String>> t = new HashMap<>();
    for (String line : Files.readAllLines(f)) {
      String[] p = line.trim().split("\\s+", 4);
      if (p.length == 4) t.computeIfAbsent(p[1], k -> new HashMap<>()).put(p[2], p[3]);
    }
    return t;
  }

  static List<Path> xmlFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
  }

  static List<Path> readPathList(Path f) throws IOException {
    if (!Files.exists(f)) { System.out.println("[android-prep] no " + f.getFileName() + " (no aar dependencies?)"); return List.of(); }
    String s = Files.readString(f).trim();
    if (s.isEmpty()) return List.of();
    return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
  }

  static String fingerprint(List<Path> a, List<Path> b, Path manifest, List<Path> res, Path javaSrc, String[] args) throws IOException {
    StringBuilder sb = new StringBuilder(String.join(" ", args)).append('\n');
    List<Path> files = new ArrayList<>(a); files.addAll(b); files.add(manifest);
    Path self = Paths.get(opt.getOrDefault("basedir", ".")).resolve("tools/AndroidPrep.java");  // this helper
    if (Files.exists(self)) files.add(self.toAbsolutePath());
    for (Path r : res) try (Stream<Path> s = Files.walk(r)) { s.filter(Files::isRegularFile).sorted().forEach(files::add); }
    if (Files.isDirectory(javaSrc)) try (Stream<Path> s = Files.walk(javaSrc)) { s.filter(p -> p.getFileName().toString().equals("R.java")).sorted().forEach(files::add); }
    for (Path f : files) sb.append(f).append(' ').append(Files.size(f)).append(' ').append(Files.getLastModifiedTime(f).toMillis()).append('\n');
    return sb.toString();
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
  }

  static void die(String msg) { System.err.println("[android-prep] ERROR: " + msg); System.exit(1); }
}
