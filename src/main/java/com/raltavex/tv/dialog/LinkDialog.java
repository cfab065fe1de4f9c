/*
 * Shows a dialog that lists a channel's streaming links so the user can pick one. show builds the
 * dialog and copies the model's links into a new list. Where the platform allows, it orders that
 * list by priority. It then gives the list, the dialog and the channel to StreamLinksAdapter
 * before displaying the dialog.
 */
package com.raltavex.tv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltavex.tv.R;
import com.raltavex.tv.adapters.StreamLinksAdapter;
import com.raltavex.tv.models.ChannelsModel;
import com.raltavex.tv.models.StreamLinksModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LinkDialog {
    Context context;
    ChannelsModel model;
    public LinkDialog(Context context, ChannelsModel model){
        this.context = context;
        this.model = model;
    }

    public void show(){
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.stream_links);

        ArrayList<StreamLinksModel> streamLinksModels= new ArrayList<>();

        TextView title = dialog.findViewById(R.id.title);
        RecyclerView links = dialog.findViewById(R.id.links);
        links.setLayoutManager(new LinearLayoutManager(context));
        links.setHasFixedSize(false);
        title.setText("We have got multiple links for "+ this.model.getName()+". Please Select one");

        // Copying into a separate list means the sort below reorders only this list, not the list
        // the model returned.
        for(StreamLinksModel item :model.getStreamingLinks()){
            streamLinksModels.add(item);
        }
        // Comparator.comparing needs API 24, so on older devices the links keep the model's order.
        // The sort is ascending, so priorities 3, 1, 2 are shown as 1, 2, 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Collections.sort(streamLinksModels, Comparator.comparing(StreamLinksModel::getPriority));
        }

        links.setAdapter(new StreamLinksAdapter(context, streamLinksModels,dialog,model));
        dialog.show();
        // Sizing is applied after show: full width, with the height fitted to the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
    }
}
