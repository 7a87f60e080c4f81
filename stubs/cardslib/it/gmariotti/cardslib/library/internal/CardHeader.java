// Stand-in for cardslib's CardHeader: a header layout that the card view inflates and hands to a(View).
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {

    /** The header's title. */
    public String A;

    public final int layoutId;

    /**
     * The context is ignored in this stub, unlike cardslib's CardHeader, which keeps it.
     */
    public CardHeader(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    /** Fills the inflated header layout. */
    public void a(View view) {
    }
}
