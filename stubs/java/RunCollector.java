/*
 * Example of the collector host's part, not the host: loads a collector by class name, prints
 * what the host reads of it, hands each NAME=VALUE argument over as one value of parameter NAME,
 * calls executeV2() and prints every returned message.
 *
 * java -cp target/classes RunCollector unix.any.UmaskV2 [NAME=VALUE ...]
 */
import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.util.Arrays;
import java.util.Vector;

public class RunCollector {
    public static void main(String[] args) throws Exception {
        CollectorV2 collector = (CollectorV2) Class.forName(args[0]).getDeclaredConstructor().newInstance();

        System.out.println(collector.getDescription());
        System.out.println("Release: " + collector.getReleaseNumber());
        System.out.println("Compatible OS: " + Arrays.asList(collector.getCompatibleOS()));
        System.out.println("Parameters: " + collector.getParameters());

        CollectorV2.CollectorTable[] tables = collector.getTables();
        for (int i = 0; i < tables.length; i++) {
            StringBuffer sb = new StringBuffer("Table " + tables[i].getName() + ":");
            Vector columns = tables[i].getColumns();
            for (int j = 0; j < columns.size(); j++) {
                sb.append(" ").append(((CollectorV2.CollectorTable.Column) columns.elementAt(j)).getName());
            }
            System.out.println(sb);
        }

        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            collector.addParameterValue(args[i].substring(0, eq), args[i].substring(eq + 1));
        }

        Message[] msg = collector.executeV2();

        for (int i = 0; i < msg.length; i++) {
            System.out.println(msg[i].getName());
            Vector rows = msg[i].getDataVector();
            for (int j = 0; j < rows.size(); j++) {
                System.out.println(Arrays.toString((Object[]) rows.elementAt(j)));
            }
        }
    }
}
