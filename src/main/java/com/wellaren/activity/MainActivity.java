/*
 * Launcher activity that hosts one ForumAccountFragment in the window's content view and passes it
 * the module id held by ApplicationContext. onSignOut forwards a result to that same fragment, so
 * accountFragment must point at the fragment that is actually on screen.
 */
package com.wellaren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The launcher: shows the account screen of the forum module that the settings name.
 */
public class MainActivity extends AppCompatActivity {
    private ForumAccountFragment accountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is added only on first creation. After recreation the fragment manager
        // has already restored the old one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putLong("ARG_MODULE_ID", ((ApplicationContext) getApplicationContext()).forumModuleId);
            this.accountFragment = new ForumAccountFragment();
            this.accountFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, this.accountFragment).commit();
        } else {
            this.accountFragment = (ForumAccountFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    /** Called once the user is signed out: the cards are loaded again, now signed out. */
    public void onSignOut() {
        // Uses the fragment's result path, with the request code and result it reloads on, instead
        // of a method of its own. It relies on onCreate having set accountFragment on either
        // branch.
        this.accountFragment.onActivityResult(111, RESULT_OK, null);
    }
}
