package pscs.connect;

import com.fazecast.jSerialComm.SerialPort;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import pscs.PowerSupply;

/** One serial port to a supply, 9600 8N1, a command and a reply line at a time. */
public class Connect {

    public PowerSupply ps = new PowerSupply();
    public CmdIntf cmd = null;
    public boolean isRunningTableWFG = false;
    private SerialPort port;

    /** @param portName such as /dev/ttyUSB0, or the path of a pty link */
    public Connect(String portName) throws IOException {
        port = SerialPort.getCommPort(portName);
        port.setComPortParameters(9600, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
        port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 100, 0);
        if (!port.openPort()) {
            throw new IOException("Cannot open " + portName);
        }
    }

    /** @return the reply line trimmed, or "" when none comes within about a second */
    public synchronized String send(String command) {
        byte[] out = (command + "\n").getBytes(StandardCharsets.US_ASCII);
        port.writeBytes(out, out.length);
        StringBuilder line = new StringBuilder();
        byte[] in = new byte[1];
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            if (port.readBytes(in, 1) == 1) {
                if (in[0] == '\n') {
                    return line.toString().trim();
                }
                line.append((char) in[0]);
            }
        }
        return "";
    }
}
