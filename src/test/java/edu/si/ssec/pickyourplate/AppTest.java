/*
 * Packages the manifest and resources with the aapt tool, then checks that the package identity
 * matches BuildConfig and that every field of each nested R class appears in aapt's resource dump;
 * each aapt call must exit with zero.
 */
package edu.si.ssec.pickyourplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Scanner;
import org.junit.Test;

public class AppTest {
  private static String aapt(String args) throws Exception {
    // Arguments are split on single spaces, so none may contain a space.
    Process aapt = new ProcessBuilder(("aapt " + args).split(" ")).redirectErrorStream(true).start();
    // Reads all output, stderr included, so a failure message shows aapt's errors.
    String text = new Scanner(aapt.getInputStream()).findWithinHorizon("(?s).*", 0);
    assertEquals(text, 0, aapt.waitFor());
    return text;
  }

  @Test
  public void packagesIdentityAndResources() throws Exception {
    aapt("package -f -M src/main/AndroidManifest.xml -S src/main/res"
        + " -I /usr/share/android-framework-res/framework-res.apk -F target/app.ap_");
    String badging = aapt("dump badging target/app.ap_").split("\n")[0];
    assertTrue(badging, badging.startsWith("package: name='" + BuildConfig.APPLICATION_ID
        + "' versionCode='" + BuildConfig.VERSION_CODE
        + "' versionName='" + BuildConfig.VERSION_NAME + "'"));
    // R field names use underscores where resource names have dots, so "Theme.App" is matched as
    // "Theme_App".
    String resources = aapt("dump resources target/app.ap_").replace('.', '_');
    for (Class<?> type : R.class.getClasses()) {
      for (Field field : type.getFields()) {
        // The colons on both sides stop a short name matching inside a longer one.
        String name = ":" + type.getSimpleName() + "/" + field.getName() + ":";
        assertTrue(name, resources.contains(name));
      }
    }
  }
}
