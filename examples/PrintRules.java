/*
 * Wraps System.out in an auto-flushing UTF-8 stream so the JSON text from getRecerJson, including
 * its non-ASCII values, reaches standard output intact.
 */
import cn.com.xy.sms.sdk.Iservice.ParseEmail01003008;

import java.io.PrintStream;

/** Does the caller's part: fetches the rule set and prints it on standard output as UTF-8. */
public class PrintRules {
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        out.println(ParseEmail01003008.getRecerJson());
    }
}
