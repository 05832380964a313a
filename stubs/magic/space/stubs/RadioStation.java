/*
 * Serves every HTTP request on a loopback port with one fixed two-second 440 Hz WAV, whatever the
 * path, with no body for HEAD, and records each request line in requests. An accept thread hands
 * each connection to its own daemon thread. Calling useAsProxy points the JVM-wide http proxy
 * properties at this port; close stops accepting and clears those properties only if useAsProxy
 * was called.
 */
package magic.space.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

/**
 * Stand-in for the internet radio station, which can't be had here. A small HTTP server on
 * 127.0.0.1 (ephemeral port) that answers any request, also proxy-form ones such as
 * "GET http://host:port/path HTTP/1.1", with a generated WAV (2 s sine tone, 16-bit PCM mono).
 * useAsProxy points the JVM's http proxy at it, so the app's radio links reach it.
 */
public class RadioStation {

    private static final int SAMPLE_RATE = 8000;
    private static final byte[] WAV = wav(2);

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final ServerSocket serverSocket;
    private boolean proxy;

    public RadioStation() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        Thread answer = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                answer(socket);
                            }
                        }, "RadioStation answer");
                        answer.setDaemon(true);
                        answer.start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        }, "RadioStation");
        accept.setDaemon(true);
        accept.start();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(serverSocket.getLocalPort()));
        proxy = true;
    }

    public void close() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        if (proxy) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private void answer(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            // The headers are read up to the empty line and not used.
            while (!readLine(in).isEmpty()) {
            }
            requests.add(requestLine);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/wav\r\nContent-Length: " + WAV.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            if (!requestLine.startsWith("HEAD")) {
                out.write(WAV);
            }
            out.flush();
        } catch (IOException e) {
            // the player hung up
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("US-ASCII");
    }

    private static byte[] wav(int seconds) {
        int samples = SAMPLE_RATE * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2);
        b.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
        b.putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));
        }
        return b.array();
    }
}
