/*
 * Wraps a RecyclerView in a RelativeLayout: each of the three constructors stores the context and
 * calls init, which inflates the helper_recycler layout into this view and keeps the RecyclerView
 * found there for callers to reach through getRecyclerView.
 */
package com.landetor.ringtones.custom.views.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.landetor.template.R;

public class HelperRecyclerView extends RelativeLayout {
    private RecyclerView recyclerView;
    Context context;


    /**
     * Holds whatever init found under R.id.recycler_view, so it is null if that layout lacks the
     * id.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }


    public HelperRecyclerView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HelperRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public HelperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {

        View view = inflate(context, R.layout.helper_recycler, this);
        recyclerView = view.findViewById(R.id.recycler_view);



    }



}
