/*
 * Filename filter that matches on suffix alone. It ignores the dir argument and compares
 * case-sensitively, so "A.JAR" does not pass ".jar".
 */
package info.obvaza;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end with the given ending, such as ".jar".
 */
public class DirFilter implements FilenameFilter {
  String ending;

  public DirFilter(String ending) {
    this.ending = ending;
  }

  public boolean accept(File dir, String name) {
    return name.endsWith(ending);
  }
}
