/*
 * Writes a plugin's bytes to a named file in the plugin directory, replacing any file of that
 * name. Deletion of the old file is retried with pauses before writing, and the boolean result
 * reflects only whether opening and writing the file succeeded.
 */
package info.obvaza.pluginstuff;

import info.obvaza.ObvaZa;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PluginDeployer {

    public boolean deploy(byte[] data, String fileName) {

        File plugin = new File(ObvaZa.getPluginDirPath() + ObvaZa.getFileSeparator() + fileName);

        if (plugin.exists()) {
            int i = 0;
            // Allows up to 20 delete attempts, sleeping 300 ms after each failure, so the wait
            // totals at most 20 × 300 = 6000 ms.
            while (i < 20) {
                if (plugin.delete()) break;
                i++;
                try {
                    System.out.println("PluginDeployer: unable to delete " + plugin.getName() + " Sleeping a bit...");
                    Thread.sleep(300);
                } catch (InterruptedException ex) {
                }
            }
        }

        if (plugin.exists()) {
            System.out.println("PluginDeployer: Unable to deploy " + plugin.getName() + " File already exist");
        }

        // Opening the stream truncates any file still present, so the write still proceeds even
        // when every delete attempt failed.
        try (FileOutputStream fos = new FileOutputStream(plugin)) {
            fos.write(data);
            return true;

        } catch (FileNotFoundException ex) {
            return false;
        } catch (IOException ex) {
            return false;
        }

    }
}
