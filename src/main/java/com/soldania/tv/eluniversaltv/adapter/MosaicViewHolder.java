/*
 * Holds one mosaic row's container and routes tile views into fixed slots inside it by mosaic
 * position. agregarItemMosaico handles four phone slots and agregarItemMosaicoTablet handles five
 * tablet slots. The adapter calls one of them for each note while binding a row, passing the
 * holder's containerMosaic.
 */
package com.soldania.tv.eluniversaltv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.soldania.tv.eluniversaltv.R;

public class MosaicViewHolder extends RecyclerView.ViewHolder {

    /**
     * Looked up once at construction, so the row layout must contain the containerMosaic id.
     */
    protected LinearLayout containerMosaic = null;


    public MosaicViewHolder(View itemView) {
        super(itemView);

        containerMosaic = (LinearLayout) itemView.findViewById(R.id.containerMosaic);
    }

    /**
     * viewType is ignored; this behaves exactly like the one-argument constructor.
     */
    public MosaicViewHolder(View itemView, int viewType) {
        super(itemView);

        containerMosaic = (LinearLayout) itemView.findViewById(R.id.containerMosaic);

    }

    /**
     * Positions 1 to 3 resolve an inner container through two nested id lookups. Any value outside
     * 1 to 4 falls to default and the item is not added.
     */
    protected void agregarItemMosaico(View item, View containerMosaic, int posicionMosaic) {

        switch (posicionMosaic) {

            case 1:
                LinearLayout itemMosaicOne = (LinearLayout) containerMosaic
                        .findViewById(R.id.containerMosaicViewOne)
                        .findViewById(R.id.containerItemMosaicOne);
                itemMosaicOne.addView(item);
                break;
            case 2:
                LinearLayout itemMosaicTwo = (LinearLayout) containerMosaic
                        .findViewById(R.id.containerMosaicView)
                        .findViewById(R.id.containerItemMosaicTwo);
                itemMosaicTwo.addView(item);
                break;
            case 3:
                LinearLayout itemMosaicThree = (LinearLayout) containerMosaic
                        .findViewById(R.id.containerMosaicView)
                        .findViewById(R.id.containerItemMosaicThree);
                itemMosaicThree.addView(item);
                break;
            case 4:
                // On phone, position 4 has no inner item container, so the tile is appended
                // directly to containerMosaicViewTwo.
                LinearLayout containerMosaicViewTwo = (LinearLayout) containerMosaic.findViewById(R.id.containerMosaicViewTwo);
                containerMosaicViewTwo.addView(item);
                break;
            default:
                break;
        }
    }

    /**
     * Like the phone version for positions 1 to 3, but 4 and 5 go into separate inner containers
     * of containerMosaicViewTwo.
     */
    protected void agregarItemMosaicoTablet(View item, View containerMosaic, int posicionMosaic) {

        switch (posicionMosaic) {

            case 1:
                LinearLayout itemMosaicOne = (LinearLayout) containerMosaic
                        .findViewById(R.id.containerMosaicViewOne)
                        .findViewById(R.id.containerItemMosaicOne);
                itemMosaicOne.addView(item);
                break;
            case 2:
                LinearLayout itemMosaicTwo = (LinearLayout) containerMosaic
                        .findViewById(R.id.containerMosaicView)
                        .findViewById(R.id.containerItemMosaicTwo);
                itemMosaicTwo.addView(item);
                break;
            case 3:
                LinearLayout itemMosaicThree = (LinearLayout) containerMosaic
                        .findViewById(R.id.containerMosaicView)
                        .findViewById(R.id.containerItemMosaicThree);
                itemMosaicThree.addView(item);
                break;
            case 4:
                LinearLayout itemMosaicFour = (LinearLayout) containerMosaic
                        .findViewById(R.id.containerMosaicViewTwo)
                        .findViewById(R.id.containerItemMosaicFour);
                itemMosaicFour.addView(item);
                break;
            case 5:
                LinearLayout itemMosaicFive = (LinearLayout) containerMosaic
                        .findViewById(R.id.containerMosaicViewTwo)
                        .findViewById(R.id.containerItemMosaicFive);
                itemMosaicFive.addView(item);
                break;
            // Values outside 1 to 5 add nothing, so the tile is built but never shown.
            default:
                break;
        }
    }
}
