/*
 * Starts a loopback HttpServer on a free port at construction and records each request's URI
 * before answering it. url builds addresses for that port, await polls the record, and stop shuts
 * the server down at once.
 */
package com.dalritra.samblade.kr.aos;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A small HTTP server on 127.0.0.1 for the example and the tests. A path ending in .png gets a
 * small image, any other path an empty 200. It keeps every path it was asked for.
 */
public final class LocalServer {
    public final HttpServer server;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port; url reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? png() : new byte[0];
            // A length of -1 tells HttpServer there is no body.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Waits up to five seconds for at least count requests.
     */
    public List<String> await(int count) throws InterruptedException {
        // 100 checks 50 ms apart make the five seconds; the copy can hold fewer than count, so
        // callers check its size.
        for (int i = 0; i < 100 && requests.size() < count; i++) {
            Thread.sleep(50);
        }
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new 8x8 image has all-zero pixels, so it encodes as black.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
