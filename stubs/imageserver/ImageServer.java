/*
 * Stand-in for the app's remote image server (the image API that ImageDownloadTask asks for a
 * frame's URL, and the server holding the frame files). A small HTTP/1.1 server on 127.0.0.1.
 */
package imageserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers two kinds of GET request, one connection per request (Connection: close):
 * <ul>
 * <li>{@code <any path ending in>/get_image/?type=<t>&id=<n>} with the JSON
 * {@code {"url": "http://127.0.0.1:<port>/<t>/<n>.png"}};</li>
 * <li>{@code /<t>/<n>.png} with the file {@code <folder>/<t>/<n>.png}, or 404 when it is missing.</li>
 * </ul>
 * Any other path gets 404. {@code <t>} is letters, digits, '_' or '-', {@code <n>} is digits.
 */
public final class ImageServer {
    private static final Charset ASCII = StandardCharsets.US_ASCII;
    private static final Charset UTF_8 = StandardCharsets.UTF_8;
    private static final int READ_TIMEOUT_MS = 10000;
    private static final Pattern API_PATH = Pattern.compile(".*/get_image/?");
    private static final Pattern TYPE = Pattern.compile("[A-Za-z0-9_-]+");
    private static final Pattern ID = Pattern.compile("[0-9]+");
    private static final Pattern FILE_PATH = Pattern.compile("/([A-Za-z0-9_-]+)/([0-9]+)\\.png");

    private final File folder;
    private final ServerSocket serverSocket;
    private final Thread thread;

    private ImageServer(File folder, ServerSocket serverSocket) {
        this.folder = folder;
        this.serverSocket = serverSocket;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "ImageServer-" + serverSocket.getLocalPort());
        thread.setDaemon(true);
    }

    /**
     * Starts serving {@code folder} on 127.0.0.1 at {@code port} (0 = any free port) on a background
     * thread.
     */
    public static ImageServer start(File folder, int port) throws IOException {
        ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        ImageServer server = new ImageServer(folder, serverSocket);
        server.thread.start();
        return server;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /**
     * The value for the app's system property {@code image.api.url}.
     */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/api/img/get_image/?type=%s&id=%d";
    }

    /**
     * Stops accepting connections; returns once the accepting thread has ended.
     */
    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Args: folder [port]. Serves until the process ends.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length < 1) {
            System.err.println("usage: ImageServer <folder> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        ImageServer server = start(new File(args[0]), port);
        System.out.println("image.api.url=" + server.apiUrl());
        server.thread.join();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                // closed by stop()
                return;
            }
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    handle(socket);
                }
            }, "ImageServer-request");
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void handle(Socket socket) {
        try {
            socket.setSoTimeout(READ_TIMEOUT_MS);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = readLine(in);
            // Headers are read and ignored, up to the empty line that ends them.
            String header = readLine(in);
            while (header != null && !header.isEmpty()) {
                header = readLine(in);
            }
            OutputStream out = socket.getOutputStream();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || !"GET".equals(parts[0])) {
                respond(out, "405 Method Not Allowed", "text/plain", "method not allowed\n".getBytes(ASCII));
            } else {
                answer(out, parts[1]);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void answer(OutputStream out, String target) throws IOException {
        int question = target.indexOf('?');
        String path = question < 0 ? target : target.substring(0, question);
        String query = question < 0 ? "" : target.substring(question + 1);

        if (API_PATH.matcher(path).matches()) {
            String type = parameter(query, "type");
            String id = parameter(query, "id");
            if (type == null || id == null || !TYPE.matcher(type).matches() || !ID.matcher(id).matches()) {
                respond(out, "400 Bad Request", "text/plain", "type and id required\n".getBytes(ASCII));
                return;
            }
            String json = "{\"url\": \"http://127.0.0.1:" + port() + "/" + type + "/" + id + ".png\"}";
            respond(out, "200 OK", "application/json; charset=utf-8", json.getBytes(UTF_8));
            return;
        }

        Matcher matcher = FILE_PATH.matcher(path);
        if (matcher.matches()) {
            File file = new File(new File(folder, matcher.group(1)), matcher.group(2) + ".png");
            if (file.isFile()) {
                respond(out, "200 OK", "image/png", Files.readAllBytes(file.toPath()));
                return;
            }
        }
        respond(out, "404 Not Found", "text/plain", "not found\n".getBytes(ASCII));
    }

    private static String parameter(String query, String name) throws UnsupportedEncodingException {
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && name.equals(URLDecoder.decode(pair.substring(0, equals), "UTF-8"))) {
                return URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void respond(OutputStream out, String status, String contentType, byte[] body)
            throws IOException {
        String head = "HTTP/1.1 " + status + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n"
                + "\r\n";
        out.write(head.getBytes(ASCII));
        out.write(body);
    }

    /**
     * Reads one line ending in CRLF (or LF); null at the end of the stream.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), ASCII);
    }
}
