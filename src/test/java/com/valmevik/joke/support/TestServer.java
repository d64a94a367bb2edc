/*
 * Gives all tests one HTTP server per JVM. The first call to start copies the data folder into a
 * new temporary directory, starts the server there on PORT and registers a hook that stops it.
 * Every later call returns that same instance, and whatever the server writes never reaches the
 * source folder.
 */
package com.valmevik.joke.support;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubserver.ReplacementServer;

/**
 * Starts the replacement server from stubs/server once per test JVM, on a fresh copy of its data,
 * at the port the app's settings name (the proxy port of surefire's argLine and the port of the
 * new app's URL resources), and stops it when the JVM ends.
 */
public final class TestServer {
    /**
     * Integer.getInteger reads the http.proxyPort system property, and a missing or non-numeric
     * value gives 18080; for example, -Dhttp.proxyPort=9000 gives 9000.
     */
    public static final int PORT = Integer.getInteger("http.proxyPort", 18080);
    private static ReplacementServer server;

    private TestServer() {
    }

    public static synchronized ReplacementServer start() throws Exception {
        // The class lock is held for this check, so two concurrent first calls still start only
        // one server.
        if (server == null) {
            Path data = Files.createTempDirectory("server-data");
            // The path is relative to the working directory, so if tests run from a folder without
            // stubs/ beside it, walking it throws.
            copy(Paths.get("stubs/server/data"), data);
            // If starting throws, the field stays null and the next call tries again on a new
            // temporary copy.
            server = ReplacementServer.start(PORT, data);
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return server;
    }

    private static void copy(Path from, Path to) throws Exception {
        try (var files = Files.walk(from)) {
            // Files.walk lists a folder before its contents, so each target folder exists before
            // files go into it. The first entry is the root itself, whose empty relative path
            // resolves to the target root.
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
    }
}
