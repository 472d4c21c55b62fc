/*
 * Shows a grid of legal-service categories; tapping one opens SearchLawGenreActivity with an int
 * type code from 0 to 11 and a display name. Each TextView gets its own anonymous listener that
 * builds a fresh Intent, so the pairing of code and name lives only in these listeners.
 * onCreateView also stores the current instance in a public static field.
 */
package com.ixtemex.lawyer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.activity.SearchLawGenreActivity;

public class SearchFragment extends Fragment {

    /**
     * Each field holds one category label from the inflated layout; listeners are attached once,
     * when the view is built.
     */
    private TextView civil,interent,criminal,abministrative,invovle,

            entrust,contract,write,personal,schedule,great,counselor;
    /**
     * Overwritten with this instance each time onCreateView runs and not cleared here, so it
     * points at the last instance that built a view.
     */
    public static  SearchFragment searchFragment;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every sreach_ id used below; findViewById returns null for a
        // missing one, and the setOnClickListener call would then throw.
        View view = inflater.inflate(R.layout.activity_sreach, null);
        searchFragment=this;
        counselor = (TextView) view.findViewById(R.id.sreach_counselor);
        // Codes descend from 11 here to 0 for the last category, each paired with its own name, so
        // a new category needs a new code, a name and a layout id.
        counselor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SearchLawGenreActivity.class);
                // type goes in as an int extra, so the receiver must read it with getIntExtra;
                // getStringExtra would return null.
                in.putExtra("type", 11);
                // typeName is a String extra carrying the category's display name.
                in.putExtra("typeName", "常年法律顾问");
                // getActivity() supplies the Intent's context; clicks only arrive while the view
                // is shown, so the fragment is attached.
                startActivity(in);
            }
        });
        great = (TextView) view.findViewById(R.id.sreach_great);
        great.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SearchLawGenreActivity.class);
                in.putExtra("type", 10);
                in.putExtra("typeName", "公司重大法律事项");
                startActivity(in);
            }
        });
        // Each block finds its TextView and attaches its listener; the order of the blocks does
        // not change the codes.
        schedule = (TextView) view.findViewById(R.id.sreach_schedule);
        schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SearchLawGenreActivity.class);
                in.putExtra("type", 9);
                in.putExtra("typeName", "公司日程法律事项");
                startActivity(in);
            }
        });
        personal = (TextView) view.findViewById(R.id.sreach_personal);
        personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SearchLawGenreActivity.class);
                in.putExtra("type", 8);
                in.putExtra("typeName", "个人日常法律事项");
                startActivity(in);
            }
        });
        write = (TextView) view.findViewById(R.id.sreach_write);
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SearchLawGenreActivity.class);
                in.putExtra("type", 7);
                in.putExtra("typeName", "文书合同");
                startActivity(in);
            }
        });
        contract = (TextView) view.findViewById(R.id.sreach_contract);
        contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SearchLawGenreActivity.class);
                in.putExtra("type", 6);
                in.putExtra("typeName", "保全执行");
                startActivity(in);
            }
        });
        // The field name does not pick the code; the value in the listener does, here 5.
        entrust  = (TextView)view.findViewById(R.id.sreach_entrust);
        entrust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SearchLawGenreActivity.class);
                in.putExtra("type", 5);
                in.putExtra("typeName", "涉外诉讼");
                startActivity(in);
            }
        });
        // Likewise the code here is 4, set only by this listener.
        invovle= (TextView)view.findViewById(R.id.sreach_invovle);
        invovle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SearchLawGenreActivity.class);
                in.putExtra("type", 4);
                in.putExtra("typeName", "知识产权诉讼");
                startActivity(in);
            }
        });
        abministrative = (TextView)view.findViewById(R.id.sreach_abministrative);
        abministrative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SearchLawGenreActivity.class);
                in.putExtra("type", 3);
                in.putExtra("typeName", "行政诉讼");
                startActivity(in);
            }
        });
        criminal = (TextView)view.findViewById(R.id.sreach_criminal);
        criminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SearchLawGenreActivity.class);
                in.putExtra("type", 2);
                in.putExtra("typeName", "刑事诉讼");
                startActivity(in);
            }
        });
        interent = (TextView)view.findViewById(R.id.sreach_interent);
        interent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SearchLawGenreActivity.class);
                in.putExtra("type", 1);
                in.putExtra("typeName", "电子商务类新型诉讼");
                startActivity(in);
            }
        });
        civil = (TextView)view.findViewById(R.id.sreach_civil);
        civil .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SearchLawGenreActivity.class);
                // Code 0 is the lowest in use; a label with no listener opens nothing.
                in.putExtra("type", 0);
                in.putExtra("typeName", "民事诉讼");
                startActivity(in);
            }
        });
        // Inflated with a null root, so the layout params on the layout's root element are not
        // applied.
        return view;
    }
}
