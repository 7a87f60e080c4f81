package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** Declared in the manifest; the first commit holds none of this screen's code. */
public class ForumPeopleActivity extends AppCompatActivity {
}
