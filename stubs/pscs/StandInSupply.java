package pscs;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

/**
 * Stand-in for the bench supply, which can't be had here. It answers the commands of CmdSetKpsNep
 * on one end of a socat pseudo-terminal pair and keeps the supply's state: setting, output,
 * keyboard lock, limits, presets and a stepped program. A load resistance sets CC or CV. A limit
 * query's reply ends in "OK".
 */
public class StandInSupply implements Runnable {

    public float volt, curr, voltLimit = 60, currLimit = 10, load = 10;
    public boolean output, locked, isRun;
    public float[][] presets = new float[4][2];
    public float[][] program = new float[20][3], programEdit = new float[20][3];
    private final String pty;

    public StandInSupply(String pty) {
        this.pty = pty;
    }

    public static void main(String[] args) {
        new StandInSupply(args[0]).run();
    }

    @Override
    public void run() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(pty), StandardCharsets.US_ASCII));
                OutputStream out = new FileOutputStream(pty)) {
            for (String line; (line = in.readLine()) != null;) {
                String reply = answer(line.trim());
                if (reply != null) {
                    out.write((reply + "\n").getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** @return the answers of a ";"-chained line, or null when a part is not known */
    synchronized String answer(String line) {
        StringJoiner replies = new StringJoiner(";");
        String path = "";
        for (String part : line.split(";")) {
            String[] headArg = part.trim().split(" ", 2);
            // Lower-case letters are optional; a part without a path takes the one before it
            String head = headArg[0].replaceAll("[a-z]", "");
            head = head.contains(":") ? head : path + head;
            path = head.substring(0, head.lastIndexOf(':') + 1);
            String reply = answer(head, headArg.length > 1 ? headArg[1].trim() : "");
            if (reply == null) {
                return null;
            }
            replies.add(reply);
        }
        return replies.toString();
    }

    private String answer(String head, String arg) {
        boolean query = head.endsWith("?");
        String key = head.replace("?", "");
        String[] args = arg.replaceAll("[A-Za-z]", "").split(",");
        float[] vals = new float[args.length];
        for (int i = 0; i < args.length; i++) {
            vals[i] = args[i].isEmpty() ? 0 : Float.parseFloat(args[i]);
        }
        int n = key.matches(".*\\d") ? Integer.parseInt(key.replaceAll("\\D", "")) : 0;
        switch (key.replaceAll("\\d", "")) {
            case "VOLT":
                return query ? "" + volt : ok(volt = vals[0]);
            case "CURR":
                return query ? "" + curr : ok(curr = vals[0]);
            case "VOLT:LIM":
                return query ? voltLimit + "OK" : ok(voltLimit = vals[0]);
            case "CURR:LIM":
                return query ? currLimit + "OK" : ok(currLimit = vals[0]);
            case "OUTP":
                return query ? (output ? "1" : "0") : ok(output = arg.equals("ON"));
            case "SYST:REM":
                return ok(locked = true);
            case "SYST:LOC":
                return ok(locked = false);
            case "SYST:PRES":
                if (query) {
                    return presets[n][0] + "," + presets[n][1];
                }
                float[] vc = arg.isEmpty() ? presets[n] : vals;
                if (n == 0 || arg.isEmpty()) {
                    volt = vc[0];
                    curr = vc[1];
                } else {
                    presets[n] = vals;
                }
                return "OK";
            case "PROG:SEC":
                return "OK";
            case "PROG:DATA":
                if (query) {
                    float[] step = program[n - 1];
                    return step[0] + "," + step[1] + "," + (int) step[2] + "S";
                }
                return ok(programEdit[n - 1] = vals);
            case "PROG:SAV":
                return ok(program = programEdit.clone());
            case "SYST:STAT":
                // Output on drives the load: CV while V/R is within the set current, else CC
                boolean cc = output && volt / load > curr;
                float v = !output ? 0 : cc ? curr * load : volt;
                float c = !output ? 0 : cc ? curr : volt / load;
                return v + "," + c + "," + (cc ? 1 : 0) + "," + (output ? 1 : 0) + "," + (isRun ? 1 : 0);
            default:
                return null;
        }
    }

    private static String ok(Object set) {
        return "OK";
    }
}
