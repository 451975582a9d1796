package com.rentavik.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Rentavik ad server, which can't be had here: a small HTTP server on this
 * machine's loopback, at the port that the manifest's setting names. GET /ad hands out the answers
 * of the JSON array it is started with, one after the other and round again; GET /click takes the
 * click. Every request's path and query is kept in requests, clicks among them.
 */
public class AdServer {
    public static final int PORT = 8765;
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final JSONArray mAnswers;
    private final HttpServer mServer;
    private int mNext;

    public AdServer(String answersJson) throws IOException, JSONException {
        mAnswers = new JSONArray(answersJson);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        mServer.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException { answer(exchange); }
        });
        mServer.start();
    }

    private synchronized String nextAnswer() {
        return mAnswers.opt(mNext++ % mAnswers.length()).toString();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String request = exchange.getRequestURI().toString();
        byte[] body = (request.startsWith("/click") ? "{\"status\":\"ok\"}" : nextAnswer()).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        requests.add(request);
    }

    public void stop() {
        mServer.stop(0);
    }
}
