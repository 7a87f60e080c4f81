// Stand-in for cardslib's CardWithList: a card with a header and one row for each list object.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {

    public CardHeader header;
    public List<ListObject> items;

    public CardWithList(Context context) {
        super(context);
    }

    /** Builds the card: its header, its own setup, then its rows. */
    public void w() {
        this.header = a();
        b();
        this.items = c();
    }

    protected abstract CardHeader a();

    protected abstract void b();

    protected abstract List<ListObject> c();

    /** Binds a row's object to its inflated row layout. */
    public abstract View a(ListObject object, View view);

    /** The row layout. */
    public abstract int d();

    /** The card's progress bar; this stand-in shows none. */
    protected void a(boolean useProgressBar) {
    }

    /**
     * Only the click-listener getter is declared here; cardslib's ListObject also declares the
     * object's id, parent card and swipe methods.
     */
    public interface ListObject {
        OnItemClickListener getOnItemClickListener();
    }

    public interface OnItemClickListener {
        void a(ListObject object);
    }

    public static class DefaultListObject implements ListObject {

        private OnItemClickListener listener;

        /**
         * The parent card is ignored in this stub, unlike cardslib, which keeps it.
         */
        public DefaultListObject(Card parent) {
        }

        public void a(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public OnItemClickListener getOnItemClickListener() {
            return this.listener;
        }
    }
}
