package com.evlaro.stubs;

// Stands in for the vendor's licence server (www.license-server.example, pointed at 127.0.0.1 by
// the hosts entry the README names): an HTTP server on 127.0.0.1:80 that refuses every request
// with HTTP 403 and prints it.

import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class LicenseServerStandIn {

    public static void start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange exchange) {
                    System.out.println("licence server: refused " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
                    try {
                        exchange.sendResponseHeaders(403, -1);
                    } catch (Exception e) {
                    }
                    exchange.close();
                }
            });
            server.start();
            System.out.println("licence server: listening on 127.0.0.1:80");
        } catch (Exception e) {
            System.out.println("licence server: cannot listen on 127.0.0.1:80: " + e);
        }
    }
}
