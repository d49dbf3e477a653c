/*
 * Accepts a file for a directory listing only when its name ends with the suffix given at
 * construction.
 */
import java.io.File;
import java.io.FilenameFilter;

  class SuffixFilter implements FilenameFilter {
  private String suffix;

  SuffixFilter(String suffix) {
    this.suffix = suffix;
  }

  public boolean accept(File dir , String name) {
    if (name.endsWith(suffix))
      return true;
    else
      return false;
  }
}
