/*
 * Holds the modules by id, the credentials used for sign-in, and a process-wide CookieManager, so
 * a session cookie set by one call is sent on the later ones. Every request goes through call().
 * loadConfig and loadForum then pass the answer to data(), which turns a refusal into an
 * IOException. loadConfig, loadForum and signIn write their results into the ForumModule object
 * itself. getStatistics instead returns a ForumResult that also carries a refusal's message. All
 * of these block on network I/O, so they must run off Android's main thread.
 */
package com.wellaren.service.forum;

import com.wellaren.model.forum.ForumModule;
import com.wellaren.model.forum.ForumStatistics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the modules' forums over HTTP. Each answer is a JSON object with "success" and either
 * "data" or "message"; the forum's session cookie is kept for the calls after it.
 */
public class ForumManager {
    /** The credentials that signIn uses. */
    public String username;
    public String password;
    /**
     * Keyed by module id; adding a module whose id is already present replaces the earlier one.
     */
    private final Map<Long, ForumModule> modules = new HashMap<Long, ForumModule>();

    public ForumManager() {
        // setDefault is global, so building a second ForumManager replaces the cookie store and
        // drops any session the first one held.
        CookieHandler.setDefault(new CookieManager());
    }

    public void addModule(ForumModule module) {
        this.modules.put(module.id, module);
    }

    public ForumModule getModule(long id) {
        // Returns null for an unknown id, and a load call on it then fails with a
        // NullPointerException inside call().
        return this.modules.get(id);
    }

    public boolean hasCredentials() {
        // Both values must be non-null; empty strings still count as credentials.
        return this.username != null && this.password != null;
    }

    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void loadConfig(long id) throws IOException, JSONException {
        ForumModule module = getModule(id);
        // A refused answer throws here, before the new Config is built, so the module keeps its
        // previous config.
        JSONObject data = data(call(module, "config", null));
        ForumModule.Config config = new ForumModule.Config();
        // optString turns numbers into text, so a JSON flag of 1 or "1" both become "1". An absent
        // flag becomes null.
        config.signUpAllowed = data.optString("signUpAllowed", null);
        config.guestPeopleAllowed = data.optString("guestPeopleAllowed", null);
        config.guestSearchAllowed = data.optString("guestSearchAllowed", null);
        config.messageEnabled = data.optString("messageEnabled", null);
        config.conversationEnabled = data.optString("conversationEnabled", null);
        config.peopleDisabled = data.optString("peopleDisabled", null);
        // Assigned only after every flag has been read.
        module.config = config;
    }

    public void loadForum(long id) throws IOException, JSONException {
        ForumModule module = getModule(id);
        ForumModule.Info info = new ForumModule.Info();
        info.name = data(call(module, "info", null)).optString("name", null);
        module.info = info;
    }

    public ForumResult<ForumStatistics> getStatistics(long id) throws IOException, JSONException {
        JSONObject answer = call(getModule(id), "statistics", null);
        ForumResult<ForumStatistics> result = new ForumResult<ForumStatistics>();
        // optBoolean gives false when "success" is absent.
        result.success = answer.optBoolean("success");
        result.message = answer.optString("message", null);
        // A refusal is returned with success false, data null and the forum's message, instead of
        // being thrown as data() would.
        if (result.success) {
            // getJSONObject throws JSONException if a successful answer has no "data" object.
            JSONObject data = answer.getJSONObject("data");
            ForumStatistics statistics = new ForumStatistics();
            statistics.totalThreads = counter(data, "totalThreads");
            statistics.totalPosts = counter(data, "totalPosts");
            statistics.totalMembers = counter(data, "totalMembers");
            statistics.activeMembers = counter(data, "activeMembers");
            statistics.totalOnline = counter(data, "totalOnline");
            statistics.guestOnline = counter(data, "guestOnline");
            result.data = statistics;
        }
        return result;
    }

    /** Signs in with the held credentials; the module gets its user when the forum accepts them. */
    public boolean signIn(long id) throws IOException, JSONException {
        if (!hasCredentials()) {
            // No request is made without both credentials.
            return false;
        }
        ForumModule module = getModule(id);
        // URL-encoding keeps the form's structure intact; for example, "a&b c" is sent as
        // "a%26b+c", so an "&" in a password can't start a new field.
        JSONObject answer = call(module, "signin", "user=" + URLEncoder.encode(this.username, "UTF-8")
                + "&password=" + URLEncoder.encode(this.password, "UTF-8"));
        if (!answer.optBoolean("success")) {
            // A refusal leaves module.user untouched.
            return false;
        }
        JSONObject data = answer.getJSONObject("data");
        ForumModule.User user = new ForumModule.User();
        // getLong throws when userId is absent, which also stops module.user from being set.
        user.userId = data.getLong("userId");
        user.userName = data.optString("userName", null);
        user.avatarUrl = data.optString("avatarUrl", null);
        module.user = user;
        return true;
    }

    /** Ends the forum's session; false when the forum can't be reached or refuses. */
    public boolean signOut(long id) {
        try {
            // An empty form, unlike null, makes call() send a POST with an empty body.
            return call(getModule(id), "signout", "").optBoolean("success");
        } catch (Exception ex) {
            return false;
        }
    }

    private static Long counter(JSONObject data, String name) throws JSONException {
        // getLong accepts a number or a numeric string; for example, {"totalThreads":2} yields 2,
        // and a missing key yields null.
        return data.has(name) ? data.getLong(name) : null;
    }

    private static JSONObject data(JSONObject answer) throws IOException, JSONException {
        if (!answer.optBoolean("success")) {
            // Falls back to a generic text when the refusal carries no message.
            throw new IOException(answer.optString("message", "The forum refused the call"));
        }
        return answer.getJSONObject("data");
    }

    /** GETs the forum's path, or POSTs the form when one is given, and reads the JSON answer. */
    private static JSONObject call(ForumModule module, String path, String form) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(module.url + path).openConnection();
        try {
            // Each timeout is 10 seconds, and hitting one throws a SocketTimeoutException, which
            // is an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (form != null) {
                // Turning on output switches HttpURLConnection from GET to POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            // For status 400 and above the error stream is read, so the forum's JSON refusal and
            // its message still reach the caller. getErrorStream can return null, which leaves the
            // body empty.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                    : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
            // An empty or non-JSON body throws JSONException here.
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // Runs on success and failure alike, so the connection is always released.
            connection.disconnect();
        }
    }
}
