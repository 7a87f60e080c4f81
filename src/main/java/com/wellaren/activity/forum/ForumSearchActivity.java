package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** Declared in the manifest; this screen has no code yet. */
public class ForumSearchActivity extends AppCompatActivity {
}
