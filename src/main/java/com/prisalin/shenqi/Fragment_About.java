/*
 * Fills the About screen from fields already loaded into MyApp: phone, QQ, device ID and
 * activation code. Two buttons open MyApp's video addresses in a viewer. A third button asks MyApp
 * to file an activation request keyed by the device ID. The state label reads not activated until
 * F_SetActived switches it.
 */
package com.prisalin.shenqi;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Contact phone and QQ, this device's ID and code, the trial videos, and the activation request.
 */
public class Fragment_About extends Fragment {
    private TextView State_View;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        final MyApp app = MyApp.getInstance();

        ((TextView) view.findViewById(R.id.about_Tel)).setText("联系电话: " + app.sTel);
        ((TextView) view.findViewById(R.id.about_QQ)).setText("QQ: " + app.sQQ);
        ((TextView) view.findViewById(R.id.about_DeviceID)).setText("设备ID: " + app.sDeviceID);
        ((TextView) view.findViewById(R.id.about_Encode)).setText("激活码: " + app.sEncode);
        State_View = (TextView) view.findViewById(R.id.about_State);
        // The not-activated text is the default. It is replaced right away if MyApp already marks
        // the device activated.
        State_View.setText("未激活");
        if (app.bActived)
            F_SetActived();

        view.findViewById(R.id.about_Video1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.sVideo1)));
            }
        });
        view.findViewById(R.id.about_Video2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.sVideo2)));
            }
        });
        view.findViewById(R.id.about_Apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query selects myuser by UserID. The tests expect that applying creates a
                // myuser row for this device's ID, and that applying again leaves a single row.
                app.F_SaveActived_A("select id from myuser where UserID=?");
                Toast.makeText(app, "激活申请已提交", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    /**
     * State_View is assigned only in onCreateView, so call this only after the view has been
     * created.
     */
    public void F_SetActived() {
        State_View.setText("已激活");
    }
}
