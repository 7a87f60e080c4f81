/*
 * Keeps credentials in a private SharedPreferences file, under keys made of the module id plus
 * ".userName" or ".password", so each module id gets its own pair. Reads return null when nothing
 * is stored. Writes use apply(), which updates memory at once and writes the file in the
 * background.
 */
package com.wellaren.service.forum;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumModule;

/**
 * Keeps each forum module's user name and password on the device. Null clears a value.
 */
public class CredentialStore {
    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        this.preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    public String getUserName(ForumModule module) {
        // For example, module id 5 reads the key "5.userName".
        return this.preferences.getString(module.id + ".userName", null);
    }

    public String getPassword(ForumModule module) {
        return this.preferences.getString(module.id + ".password", null);
    }

    public void setUserName(ForumModule module, String userName) {
        this.preferences.edit().putString(module.id + ".userName", userName).apply();
    }

    public void setPassword(ForumModule module, String password) {
        this.preferences.edit().putString(module.id + ".password", password).apply();
    }
}
