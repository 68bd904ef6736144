/*
 * handle accepts only a POST whose path under the context ends in /formResponse, appends its
 * decoded fields to that form id's list and answers 200 with no body; any other request gets 404.
 */
package com.pelvatro.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the forms host FormSubmitTask posts to (https://docs.google.com/a/company.example/forms/d/).
 * POST {formsUrl}{formId}/formResponse with a url-encoded form is kept under its form id and answered 200;
 * received(formId) gives what was kept.
 */
public class FormsStandIn implements HttpHandler {
    private static final String PATH = "/forms/d/";

    private final Map<String, List<Map<String, String>>> kept = new LinkedHashMap<>();
    private HttpServer server;

    public static FormsStandIn start() throws IOException {
        FormsStandIn forms = new FormsStandIn();
        forms.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        forms.server.createContext(PATH, forms);
        forms.server.start();
        return forms;
    }

    /** The value for FormSubmitTask.setFormsUrl. */
    public String getFormsUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** The forms received under this id, oldest first. */
    public synchronized List<Map<String, String>> received(String formId) {
        List<Map<String, String>> forms = kept.get(formId);
        return forms == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(forms);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rest = path.substring(path.indexOf(PATH) + PATH.length());
        int code = 404;
        if ("POST".equals(exchange.getRequestMethod()) && rest.endsWith("/formResponse")) {
            String formId = rest.substring(0, rest.length() - "/formResponse".length());
            Map<String, String> fields = ApiStandIn.parseForm(new String(ApiStandIn.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            synchronized (this) {
                List<Map<String, String>> forms = kept.get(formId);
                if (forms == null) {
                    forms = new ArrayList<>();
                    kept.put(formId, forms);
                }
                forms.add(fields);
            }
            code = 200;
        }
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }
}
