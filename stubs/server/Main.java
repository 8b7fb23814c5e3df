package server;

import java.io.IOException;

/**
 * Starts the stand-in backend: port from the first argument or the system property
 * stubserver.port (0 = any free port), and prints the URL to give the app as shayla.server.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getProperty("stubserver.port", "0");
        StubServer server = StubServer.start(Integer.parseInt(port));
        System.out.println("stubserver listening on " + server.url() + " (port " + server.port + ")");
    }
}
