/*
 * Holds one forum's state. The id and url come from the settings, while config, info and user are
 * filled in by ForumManager's load and sign-in calls and stay null until then. Each is- helper
 * tests one config flag and is true only when a config has been loaded and that flag is exactly
 * "1". With no config, all of them return false.
 */
package com.wellaren.model.forum;

/**
 * One forum of the app: its address, and what its forum sent (config, info, the signed-in user).
 */
public class ForumModule {
    /**
     * Key in ForumManager's module map and the prefix of CredentialStore's preference keys.
     */
    public long id;
    /** The forum's address, ending in "/". */
    public String url;
    public Config config;
    public Info info;
    /** Null while signed out. */
    public User user;

    public boolean isSignedIn() {
        return this.user != null;
    }

    /**
     * Compares strings, so "true", "01" or a null flag all read as off.
     */
    public boolean isGuestSearchAllowed() {
        return this.config != null && "1".equals(this.config.guestSearchAllowed);
    }

    public boolean isMessageEnabled() {
        return this.config != null && "1".equals(this.config.messageEnabled);
    }

    public boolean isConversationEnabled() {
        return this.config != null && "1".equals(this.config.conversationEnabled);
    }

    public boolean isPeopleDisabled() {
        return this.config != null && "1".equals(this.config.peopleDisabled);
    }

    /** The forum's flags, each "1" for on. */
    public static class Config {
        public String signUpAllowed;
        public String guestPeopleAllowed;
        public String guestSearchAllowed;
        public String messageEnabled;
        public String conversationEnabled;
        public String peopleDisabled;
    }

    public static class Info {
        public String name;
    }

    public static class User {
        public long userId;
        public String userName;
        public String avatarUrl;
    }
}
