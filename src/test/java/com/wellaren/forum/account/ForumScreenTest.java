/*
 * Base for the Robolectric screen tests. Before each test it takes the app Robolectric built and
 * the module the settings named. startForum writes the shipped forum data plus extra lines to a
 * temporary file, starts a server on it, and points module.url at that server. tearDown stops the
 * last server, so every test must call startForum at least once.
 */
package com.wellaren.forum.account;

import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumModule;

import forumserver.ForumServer;

import host.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app, its forum module and the forum stand-in that a screen test runs against. */
public abstract class ForumScreenTest {
    protected ApplicationContext app;
    protected ForumModule module;
    protected ForumServer server;

    @BeforeClass
    public static void withoutNativeCode() {
        // Runs once, before any test in the class.
        AppStart.withoutNativeCode();
    }

    @Before
    public void setUp() {
        this.app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // The same module object the screens use, so changes made by a test, such as to url,
        // config or user, are seen by them.
        this.module = this.app.forumManager.getModule(this.app.forumModuleId);
    }

    @After
    public void tearDown() {
        this.server.stop();
    }

    /** Starts the forum stand-in on a free port with the shipped data and the extra lines, and points the module at it. */
    protected void startForum(String... extraLines) throws Exception {
        Path data = Files.createTempFile("forum-data", ".txt");
        // A relative path, so it is resolved against the directory the tests run in.
        List<String> lines = new ArrayList<>(Files.readAllLines(Paths.get("stubs/forum-server/forum-data.txt")));
        lines.addAll(Arrays.asList(extraLines));
        Files.write(data, lines);
        this.server = new ForumServer(data, 0);
        // The trailing "/" is required because ForumManager.call appends paths directly to the
        // url.
        this.module.url = "http://localhost:" + this.server.port() + "/";
    }
}
