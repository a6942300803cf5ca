/*
 * Value object for a plugin jar's description. CreateInfoSheet fills name, version and
 * minObvaZaVersion from the properties entry, and the scan sets fileName and size afterwards.
 * Every value is a string, and a missing property gives null. A sheet is saved inside Prefs, where
 * its fileName is enough for start-up to find the saved plugin again.
 */
package info.obvaza.pluginstuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * What a plugin jar says of itself in its InfoSheet.properties entry: name, version and the
 * lowest ObvaZa version it runs on. The scan adds the jar's file name and size.
 */
public class PluginInfoSheet implements Serializable {
  String name;
  String version;
  String minObvaZaVersion;
  String fileName;
  String size;

  /**
   * Reads the jar's InfoSheet.properties entry; returns null when the jar has none.
   */
  public static PluginInfoSheet CreateInfoSheet(ZipFile jarFile) throws IOException {
    ZipEntry entry = jarFile.getEntry("InfoSheet.properties");
    // A jar without the entry is not an error: the null result lets the caller skip it, as the
    // tests' NoSheet jar shows.
    if (entry == null) return null;
    Properties properties = new Properties();
    try (InputStream in = jarFile.getInputStream(entry)) {
      properties.load(in);
    }
    PluginInfoSheet sheet = new PluginInfoSheet();
    sheet.name = properties.getProperty("name");
    sheet.version = properties.getProperty("version");
    sheet.minObvaZaVersion = properties.getProperty("minObvaZaVersion");
    // fileName and size stay null until the caller sets them.
    return sheet;
  }

  public String getName() {
    return name;
  }

  public String getVersion() {
    return version;
  }

  public String getMinObvaZaVersion() {
    return minObvaZaVersion;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setSize(String size) {
    this.size = size;
  }
}
