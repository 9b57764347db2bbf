/*
 * A Toast whose show(text) inflates the confirm_toast layout, puts the text into its message view
 * and shows that view in place of the default toast.
 */
package com.soldania.tv.eluniversaltv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldania.tv.eluniversaltv.R;

public class ConfirmToast extends Toast{

    /**
     * Kept from the constructor to get the layout inflater when show runs.
     */
    private Context context = null;

    public ConfirmToast(Context context) {
        super(context);
        this.context = context;
    }

    public ConfirmToast(Context context, int duration) {
        super(context);
        this.context = context;
        setDuration(duration);
    }



    /**
     * Inflates a new view on each call, so each call replaces the previous custom view.
     */
    public void show(CharSequence text) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.confirm_toast, null);

        TextView messageToastTextView = (TextView) view.findViewById(R.id.messageToastTextView);
        messageToastTextView.setText(text);

        setView(view);

        super.show();
    }
}
