/*
 * Offers three buttons that each open a different activity: SaoMiaoActivity,
 * SXNewCommondityActivity and SSCommondityActivity. The layout is inflated once in onCreate and
 * the click listeners are wired there, while onCreateView only hands back that stored view. Every
 * launch adds FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance of the target activity is
 * brought forward instead of a second one being stacked.
 */
package com.minelin.qhb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;
import com.minelin.qhb.R;

/**
 * Description:添加新品
 */
public class AddCommodityFragment extends SherlockFragment {
    public static final String tag = AddCommodityFragment.class.getSimpleName();
    private Context context;
    // layout inflated in onCreate, carries the button listeners
    private View view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment contributes to the options menu, so the host calls the
        // fragment's menu callbacks.
        setHasOptionsMenu(true);
        // Sets the host activity's title as soon as the fragment is created, before its view
        // exists.
        getSherlockActivity().setTitle("添加新品");
        context = getSherlockActivity();
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // any container. The view is built here rather than in onCreateView and kept in the field.
        view = LayoutInflater.from(context).inflate(R.layout.add_commodity, null);
        final Button btn1_saoMa = (Button) view.findViewById(R.id.bt1);
        final Button btn2_shouXuanZe = (Button) view.findViewById(R.id.bt2);
        final Button btn3_shouShuRu = (Button) view.findViewById(R.id.bt3);
        btn1_saoMa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getSherlockActivity(), SaoMiaoActivity.class);
                // Intents start from getSherlockActivity() at click time, which needs the fragment
                // to still be attached when the button is pressed.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        btn2_shouXuanZe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getSherlockActivity(), SXNewCommondityActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        btn3_shouShuRu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getSherlockActivity(), SSCommondityActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Returns the view built in onCreate; the supplied inflater and container go unused.
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

}
