/*
 * Reads every *.json file of the folder once, at construction, and splits each top-level key into
 * a record table or a config value. find and where lock on the store, the same lock
 * StubServer.serve holds around each handler. t and conf take no lock.
 */
package com.bribetor.jzfp.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * The data the stub server holds: every top-level key of every *.json seed file becomes a table
 * (a list of records) or a config entry (any other value). Changes live in memory only, so each
 * started server begins from the seed files again. Uploaded files go to a fresh temporary folder.
 */
public class Store {

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, Object> config = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    final File dataDir;
    final File uploadDir;

    @SuppressWarnings("unchecked")
    Store(File dataDir) throws IOException {
        this.dataDir = dataDir;
        File[] seeds = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        if (seeds == null || seeds.length == 0) {
            throw new IOException("no seed files in " + dataDir.getAbsolutePath() + " (set -Dstub.data)");
        }
        for (File f : seeds) {
            Map<String, Object> m = StubServer.JSON.readValue(f, LinkedHashMap.class);
            for (Map.Entry<String, Object> e : m.entrySet()) {
                List<?> l = e.getValue() instanceof List ? (List<?>) e.getValue() : null;
                if (l != null && (l.isEmpty() || l.get(0) instanceof Map)) {
                    // a table may be seeded in several files: their records are joined
                    tables.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).addAll((List<Map<String, Object>>) e.getValue());
                } else {
                    config.put(e.getKey(), e.getValue());
                }
            }
        }
        uploadDir = Files.createTempDirectory("stub-files").toFile();
        uploadDir.deleteOnExit();
    }

    /** The records of a table (created empty when new); the list itself, so adds and removes persist. */
    public List<Map<String, Object>> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    public <T> T conf(String key) {
        return (T) config.get(key);
    }

    /** The first record whose field equals the value, or null (locked like the handlers, so tests may read while the app writes). */
    public synchronized Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> m : t(table)) {
            if (value != null && String.valueOf(value).equals(Api.str(m.get(field)))) {
                return m;
            }
        }
        return null;
    }

    @SafeVarargs
    public final synchronized List<Map<String, Object>> where(String table, Predicate<Map<String, Object>>... conds) {
        return Api.filter(t(table), conds);
    }

    /** A new unique id with the given prefix. */
    public String newId(String prefix) {
        return prefix + System.currentTimeMillis() % 100000000 + ids.incrementAndGet();
    }
}
