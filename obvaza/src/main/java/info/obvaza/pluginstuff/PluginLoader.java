/*
 * Class loader for one jar, whose parent is the loader of this program. Plugin classes therefore
 * resolve the Plugin interface from the host, and the host can cast to it. Before the usual
 * parent-first lookup, loadClass turns an entry name such as "a/b/X.class" into "a.b.X".
 */
package info.obvaza.pluginstuff;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the classes of one plugin jar. loadClass takes a jar entry name ("a/b/XPlugin.class") as
 * well as a class name.
 */
public class PluginLoader extends URLClassLoader {

  public PluginLoader(String jarPath) throws MalformedURLException {
    super(new URL[] {new File(jarPath).toURI().toURL()}, PluginLoader.class.getClassLoader());
  }

  protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
    if (name.endsWith(".class")) {
      name = name.substring(0, name.length() - ".class".length()).replace('/', '.');
    }
    return super.loadClass(name, resolve);
  }
}
