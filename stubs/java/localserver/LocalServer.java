package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's remote back end (the Firebase node, the ads config, the lyrics-template
 * API, the status videos and their media): a small HTTP server on 127.0.0.1. Any request method
 * gets the file under stubs/data for its path ({@code /x/y.json} -> {@code stubs/data/x/y.json}),
 * or under target/server-media for {@code /media/...}; 404 otherwise. In JSON files the text
 * {@code {{base}}} becomes the server's base URL. The media are made by ffmpeg on start.
 */
public class LocalServer {
    private static final File DATA_DIR = new File("stubs/data");
    private static final File MEDIA_DIR = new File("target/server-media");

    private static String baseUrl;

    /** Starts the server once per JVM on a free port; returns its base URL, e.g. http://127.0.0.1:PORT. */
    public static synchronized String start() {
        if (baseUrl != null) {
            return baseUrl;
        }
        try {
            makeMedia();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.createContext("/", LocalServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "local-server");
                thread.setDaemon(true);
                return thread;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it, so the
            // server does not keep the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            return baseUrl;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = path.startsWith("/media/")
                ? new File(MEDIA_DIR, path.substring("/media/".length()))
                : new File(DATA_DIR, path.substring(1));
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String name = file.getName();
        byte[] body = Files.readAllBytes(file.toPath());
        if (name.endsWith(".json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{{base}}", baseUrl).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(name));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "json":
                return "application/json; charset=utf-8";
            case "mp4":
                return "video/mp4";
            case "jpg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "zip":
                return "application/zip";
            default:
                return "application/octet-stream";
        }
    }

    /**
     * Makes the media that the JSON files point at, skipping files that already exist: per
     * template tN a preview, a thumbnail and template.zip (source.mp4, overlay1.png, source.dat and,
     * for t2 only, overlay2.png); category images, app logos and status videos.
     */
    private static void makeMedia() throws IOException, InterruptedException {
        String[][] templates = {
                // folder, test pattern, colour of the overlay bands, tone of the audio (Hz)
                {"t1", "testsrc", "red", "440"},
                {"t2", "testsrc2", "green", "554"},
                {"t3", "smptebars", "blue", "659"},
        };
        for (String[] template : templates) {
            File dir = new File(MEDIA_DIR, template[0]);
            String pattern = template[1];
            String color = template[2];
            String tone = template[3];
            ffmpeg(new File(dir, "sample.mp4"),
                    "-f", "lavfi", "-i", pattern + "=size=270x480:rate=25:duration=2",
                    "-f", "lavfi", "-i", "sine=frequency=" + tone + ":duration=2",
                    "-c:v", "libx264", "-preset", "ultrafast", "-crf", "35", "-pix_fmt", "yuv420p", "-c:a", "aac",
                    "-movflags", "+faststart");
            ffmpeg(new File(dir, "banner.jpg"),
                    "-f", "lavfi", "-i", pattern + "=size=320x180", "-frames:v", "1");
            File zip = new File(dir, "template.zip");
            if (zip.exists()) {
                continue;
            }
            File parts = new File(dir, "template");
            List<File> entries = new ArrayList<>();
            entries.add(ffmpeg(new File(parts, "source.mp4"),
                    "-f", "lavfi", "-i", pattern + "=size=540x960:rate=25:duration=2",
                    "-c:v", "libx264", "-preset", "ultrafast", "-crf", "35", "-pix_fmt", "yuv420p", "-an"));
            entries.add(ffmpeg(new File(parts, "overlay1.png"),
                    "-f", "lavfi", "-i", "color=c=" + color + ":s=540x80,format=rgba,pad=540:960:0:840:color=black@0",
                    "-frames:v", "1"));
            if (template[0].equals("t2")) {
                entries.add(ffmpeg(new File(parts, "overlay2.png"),
                        "-f", "lavfi", "-i", "color=c=white:s=540x80,format=rgba,pad=540:960:0:40:color=black@0",
                        "-frames:v", "1"));
            }
            entries.add(ffmpeg(new File(parts, "source.dat"),
                    "-f", "lavfi", "-i", "sine=frequency=" + tone + ":duration=2",
                    "-c:a", "aac", "-f", "mp4"));
            try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
                for (File entry : entries) {
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    Files.copy(entry.toPath(), out);
                    out.closeEntry();
                }
            }
        }
        String[] colors = {"orange", "purple", "teal"};
        String[] statusPatterns = {"testsrc", "testsrc2"};
        for (int i = 1; i <= 2; i++) {
            ffmpeg(new File(MEDIA_DIR, "cat" + i + ".png"),
                    "-f", "lavfi", "-i", "color=c=" + colors[i - 1] + ":s=128x128", "-frames:v", "1");
            ffmpeg(new File(MEDIA_DIR, "status" + i + ".mp4"),
                    "-f", "lavfi", "-i", statusPatterns[i - 1] + "=size=360x640:rate=25:duration=3",
                    "-f", "lavfi", "-i", "sine=frequency=" + (330 * i) + ":duration=3",
                    "-c:v", "libx264", "-preset", "ultrafast", "-crf", "35", "-pix_fmt", "yuv420p", "-c:a", "aac",
                    "-movflags", "+faststart");
        }
        for (int i = 1; i <= 3; i++) {
            ffmpeg(new File(MEDIA_DIR, "app" + i + ".png"),
                    "-f", "lavfi", "-i", "color=c=" + colors[i - 1] + ":s=96x96", "-frames:v", "1");
        }
    }

    /** Runs ffmpeg with args to write out, unless out exists; returns out. */
    private static File ffmpeg(File out, String... args) throws IOException, InterruptedException {
        if (out.exists()) {
            return out;
        }
        out.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-nostdin", "-y"));
        command.addAll(Arrays.asList(args));
        command.add(out.getPath());
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            out.delete();
            throw new IOException("ffmpeg failed to make " + out);
        }
        return out;
    }
}
