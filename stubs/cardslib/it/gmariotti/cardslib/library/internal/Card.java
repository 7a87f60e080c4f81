// Stand-in for cardslib's Card (the card library is not served with the members the app calls).
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {

    /** The context the card was made with; headers are made with it. */
    public Context v;

    public Card(Context context) {
        this.v = context;
    }
}
