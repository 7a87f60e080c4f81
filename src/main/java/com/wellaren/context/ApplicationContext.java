/*
 * Builds the app's shared services once, when the process starts, in this order: Fresco, the
 * bundled settings properties, the theme, one ForumModule registered with a new ForumManager, and
 * the CredentialStore. Screens reach these through the public fields after casting the application
 * object.
 */
package com.wellaren.context;

import android.app.Application;

import com.betabtech.instructions.guide.lego.architecture.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.service.forum.CredentialStore;
import com.wellaren.service.forum.ForumManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The application: holds the theme, the forum modules and the stored credentials, all read from
 * the settings file that ships with the app (res/raw/settings.properties).
 */
public class ApplicationContext extends Application {
    public ThemeManager themeManager;
    public ForumManager forumManager;
    public CredentialStore credentialStore;
    /** The forum module that the settings name. */
    public long forumModuleId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any SimpleDraweeView is inflated.
        Fresco.initialize(this);
        Properties settings = new Properties();
        try (InputStream in = getResources().openRawResource(R.raw.settings)) {
            settings.load(in);
        } catch (IOException ex) {
            // A settings file that is missing or can't be read stops the app at startup instead of
            // letting it run without a theme or a module.
            throw new IllegalStateException("The settings file can't be read", ex);
        }
        this.themeManager = new ThemeManager();
        // getProperty returns null for an absent key, so the theme field is simply left null.
        this.themeManager.theme.PrimaryBgColor = settings.getProperty("PrimaryBgColor");
        this.themeManager.theme.ActionBarBgColor = settings.getProperty("ActionBarBgColor");

        ForumModule module = new ForumModule();
        // Long.parseLong throws NumberFormatException when the key is absent or isn't a whole
        // number, so this setting is required.
        module.id = Long.parseLong(settings.getProperty("forum.moduleId"));
        module.url = settings.getProperty("forum.url");
        this.forumModuleId = module.id;
        this.forumManager = new ForumManager();
        // Only this one module is ever registered here, and its id is the one forumModuleId keeps.
        this.forumManager.addModule(module);
        this.credentialStore = new CredentialStore(this);
    }
}
