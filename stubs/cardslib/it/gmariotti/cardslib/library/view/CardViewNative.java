// Stand-in for cardslib's CardViewNative: shows a card's header and rows, and hands row taps to the rows' listeners.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.prototypes.CardWithList;

public class CardViewNative extends LinearLayout {

    private Card card;

    /**
     * Only sets vertical orientation; cardslib's CardViewNative inflates its own card layout here.
     */
    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Card getCard() {
        return this.card;
    }

    public void setCard(Card card) {
        this.card = card;
        removeAllViews();
        // A card that is not a CardWithList shows nothing in this stub, unlike cardslib, which
        // still shows its header and inner layout.
        if (!(card instanceof CardWithList)) {
            return;
        }
        final CardWithList list = (CardWithList) card;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (list.header != null) {
            View header = inflater.inflate(list.header.layoutId, this, false);
            list.header.a(header);
            addView(header);
        }
        for (final CardWithList.ListObject item : list.items) {
            View row = list.a(item, inflater.inflate(list.d(), this, false));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getOnItemClickListener() != null) {
                        item.getOnItemClickListener().a(item);
                    }
                }
            });
            addView(row);
        }
    }

    /** Shows a new card in place of the one shown. */
    public void a(Card card) {
        setCard(card);
    }
}
