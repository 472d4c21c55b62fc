/*
 * Shows four clickable rows, each of which starts a different service activity with a plain intent
 * that carries no extras. The fragment keeps no other state; its work is wiring the row views from
 * the serve_record layout to those launches.
 */
package com.ixtemex.lawyer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.activity.ServeDepthActivity;
import com.ixtemex.lawyer.activity.ServePactActivity;
import com.ixtemex.lawyer.activity.ServePhoneActivity;
import com.ixtemex.lawyer.activity.ServeSeekActivity;

public class ServeRecordFragment extends Fragment{

    /**
     * Row views found in onCreateView; each gets its own click listener that opens one activity.
     */
    private RelativeLayout phone, seek, pact, depth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating without a parent means the layout root's own layout_ attributes are not
        // applied against the container.
        View view = inflater.inflate(R.layout.serve_record, null);
        phone = (RelativeLayout) view.findViewById(R.id.serve_phone);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is the launching context, so the fragment must still be attached
                // when the click is handled.
                Intent intent = new Intent(getActivity(), ServePhoneActivity.class);
                startActivity(intent);
            }
        });
        seek = (RelativeLayout) view.findViewById(R.id.serve_seek);
        seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServeSeekActivity.class);
                startActivity(intent);
            }
        });
        pact = (RelativeLayout) view.findViewById(R.id.serve_pact);
        pact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServePactActivity.class);
                startActivity(intent);

            }
        });
        depth = (RelativeLayout) view.findViewById(R.id.serve_depth);
        depth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServeDepthActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }
}
