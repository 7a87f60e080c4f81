// Stand-in for cardslib's Card (no registry here serves cardslib).
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {

    /** The context the card was made with; headers are made with it. */
    public Context v;

    /**
     * Only keeps the context; cardslib's Card(Context) also sets its default inner layout here.
     */
    public Card(Context context) {
        this.v = context;
    }
}
