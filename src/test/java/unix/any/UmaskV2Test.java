/*
 * Runs UmaskV2.executeV2 over this machine and expects one UNIX_UMASK_V2 message: a header row,
 * then rows of user name and two three-digit octal masks. Further tests cover the USER parameter,
 * which limits the rows to named existing users, a repeated collection on one instance, and
 * getShells over a temporary passwd file.
 */
package unix.any;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the collector as the host does: as root, over this machine's /etc/passwd and su.
 */
class UmaskV2Test {

    /**
     * Each run must give exactly one message; its rows are returned with the header at index 0.
     */
    private static Vector collect(UmaskV2 collector) {
        Message[] msg = collector.executeV2();
        assertEquals(1, msg.length);
        assertEquals("UNIX_UMASK_V2", msg[0].getName());
        return msg[0].getDataVector();
    }

    private static void assertRootRow(Object[] row) {
        assertEquals("root", row[0]);
        assertTrue(((String) row[1]).matches("[0-7]{3}"), "DEFAULT_UMASK " + row[1]);
        assertTrue(((String) row[2]).matches("[0-7]{3}"), "EFFECTIVE_UMASK " + row[2]);
    }

    @Test
    void allUsersGiveTheHeaderRowAndARootRow() {
        UmaskV2 collector = new UmaskV2();
        Vector rows = collect(collector);

        Vector columns = collector.getTables()[0].getColumns();
        String[] header = new String[columns.size()];
        for (int i = 0; i < header.length; i++) {
            header[i] = ((CollectorV2.CollectorTable.Column) columns.elementAt(i)).getName();
        }
        assertArrayEquals(new String[] {"USER_NAME", "DEFAULT_UMASK", "EFFECTIVE_UMASK"}, header);
        // The first data row repeats the column names, so user rows start at index 1.
        assertArrayEquals(header, (Object[]) rows.elementAt(0));

        Object[] root = null;
        // If no row is for root, root stays null and assertRootRow fails on it.
        for (int i = 1; i < rows.size(); i++) {
            if ("root".equals(((Object[]) rows.elementAt(i))[0])) {
                root = (Object[]) rows.elementAt(i);
            }
        }
        assertRootRow(root);
    }

    @Test
    void namedUsersGiveOnlyTheExistingOnes() {
        UmaskV2 collector = new UmaskV2();
        // Of the three USER values only root exists, so the unknown name and the empty string give
        // no rows, leaving header plus root.
        collector.addParameterValue("USER", "root");
        collector.addParameterValue("USER", "nosuchuser");
        collector.addParameterValue("USER", "");

        Vector rows = collect(collector);

        assertEquals(2, rows.size());
        assertRootRow((Object[]) rows.elementAt(1));
    }

    @Test
    void aSecondCollectionOnTheSameCollectorGivesRowsAgain() {
        UmaskV2 collector = new UmaskV2();
        collector.addParameterValue("USER", "root");

        // Both runs must give the header and root row, so the first run must leave nothing behind
        // that empties the second.
        for (int run = 0; run < 2; run++) {
            Vector rows = collect(collector);
            assertEquals(2, rows.size(), "run " + run);
            assertRootRow((Object[]) rows.elementAt(1));
        }
    }

    @Test
    void getShellsKeepsOnlyValidEntries(@TempDir File dir) throws Exception {
        String home = dir.getPath();
        File passwd = new File(dir, "passwd");
        // Each line but the last breaks one rule: blank, NIS +/- entry, fewer than seven fields,
        // empty or nonexistent shell or home, or shell /bin/false; the temp dir serves as an
        // existing home.
        Files.write(passwd.toPath(), Arrays.asList(
                "",
                "+nisuser:x:1:1::" + home + ":/bin/sh",
                "-nisuser:x:1:1::" + home + ":/bin/sh",
                "short:x:1:1:" + home + ":/bin/sh",
                "noshell:x:1:1::" + home + ":",
                "nohome:x:1:1:::/bin/sh",
                "ghostshell:x:1:1::" + home + ":/no/such/sh",
                "ghosthome:x:1:1::/no/such/home:/bin/sh",
                "notsh:x:1:1::" + home + ":/bin/false",
                "twice:x:1:1::" + home + ":/bin/false",
                "twice:x:1:1::" + home + ":/bin/sh",
                "twice:x:1:1::" + home + ":/bin/bash",
                "good:x:1:1::" + home + ":/bin/bash"));

        // An empty Vector of names asks for every user.
        Vector all = new Vector();
        Hashtable shells = new UmaskV2().getShells(passwd, all);

        Hashtable expected = new Hashtable();
        // For twice the first accepted entry wins: /bin/false is skipped, /bin/sh is kept and the
        // later /bin/bash is ignored.
        expected.put("twice", "/bin/sh");
        expected.put("good", "/bin/bash");
        assertEquals(expected, shells);

        // With names given, only those found are returned, and each found name is removed from the
        // vector, leaving just missing.
        Vector named = new Vector(Arrays.asList("good", "missing"));
        shells = new UmaskV2().getShells(passwd, named);

        assertEquals(Arrays.asList("good"), Arrays.asList(shells.keySet().toArray()));
        assertEquals(Arrays.asList("missing"), named);
    }
}
